/*
 * Translates platform input into game calls. Key codes map through keyActions to action numbers
 * for GameApp, pointer positions are divided down by the game scales, and typed characters pass
 * only if printableKeys holds them. onKeyDown first lets key-capturing fields, focused text
 * fields, Tab, Enter and back/escape act on the current screen, and only then forwards the action.
 * The static tables are filled once, when the class loads, from FileStore.loadShorts() and
 * TextRenderer.CHARSET. onSwipe records the pointer id that onDragArea and onGesture then require.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class KeyInputHandler implements InputListener {
    /**
     * Platform key code to game action number, boxed as Integer keys and values.
     */
    public static Hashtable keyActions = new Hashtable();
    /**
     * The pointer last seen by onSwipe. Drags and gestures from other pointers are ignored.
     */
    public int pointerId;
    /**
     * Character codes that onCharTyped lets through. Only the keys matter.
     */
    public static Hashtable printableKeys = new Hashtable();
    /**
     * The last key code forwarded to the game by onKeyDown.
     */
    public int lastKey;
    public GameApp gameView;
    public int offsetX;
    public int offsetY;

    public KeyInputHandler(GameApp gameView, int offsetX, int unusedY) {
        super();
        this.gameView = gameView;
        this.offsetX = offsetX;
        this.offsetY = 0;
        GlobalServices.audioEngine.setEnabled(true);
    }

    // Maps platform key codes to game actions
    public static void initKeyCodes(short[] codes) {
        // Clearing lets a later call replace the whole table. codes needs at least 14 entries (0
        // to 13), and the fixed codes put after them override any loaded code with the same value.
        keyActions.clear();
        keyActions.put((int) codes[0], 15);
        keyActions.put((int) codes[1], 16);
        keyActions.put((int) codes[2], 17);
        keyActions.put((int) codes[3], 18);
        keyActions.put((int) codes[4], 19);
        keyActions.put((int) codes[5], -1);
        keyActions.put((int) codes[6], -2);
        keyActions.put((int) codes[7], -3);
        keyActions.put((int) codes[8], -4);
        keyActions.put((int) codes[9], 20);
        keyActions.put((int) codes[10], 21);
        keyActions.put((int) codes[11], 22);
        keyActions.put((int) codes[12], 23);
        keyActions.put((int) codes[13], 24);
        keyActions.put(61, -15);
        keyActions.put(66, -16);
        keyActions.put(67, 8);
        keyActions.put(3, 3);
        keyActions.put(132, 132);
    }

    public static int getKeyAction(int keyCode) {
        Integer action = (Integer) keyActions.get(keyCode);
        // An unmapped key yields Integer.MIN_VALUE, which onKeyUp and onKeyDown pass on unchanged.
        return action == null ? Integer.MIN_VALUE : action;
    }

    @Override
    public boolean isInRect(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean onPointerDown(int x, int y) {
        return false;
    }

    @Override
    public final boolean onKeyUp(int keyCode) {
        // Key-up is always forwarded, mapped or not, and is never reported as consumed.
        this.gameView.onKeyUp(getKeyAction(keyCode));
        return false;
    }

    @Override
    public final boolean onDragArea(int x, int y, int pointer, int button) {
        // Only the pointer recorded by onSwipe drives drags.
        if (this.pointerId != pointer) {
            return false;
        } else {
            this.gameView.onTouchDragged(this.toTileX(x), this.toTileY(y));
            return true;
        }
    }

    public final int toTileX(int x) {
        // Integer division truncates at each step. Example: x = 100, offsetX 0, baseScale 2 and
        // scale 2 give 100 / 2 / 2 = 25.
        return (x + this.offsetX) / Game.getInstance().baseScale / GameApp.scale;
    }

    public final int toTileY(int y) {
        return (y + this.offsetY) / Game.getInstance().baseScale / GameApp.scale;
    }

    @Override
    public boolean onTilt(float x, float y) {
        return false;
    }

    @Override
    public final boolean onCharTyped(char c) {
        // Characters outside the table are dropped. The method returns false either way.
        if (printableKeys.get((int) c) != null) {
            this.gameView.onKeyTyped(c);
        }

        return false;
    }

    @Override
    public final boolean onKeyDown(int keyCode) {
        // Key 4 on non-Android devices, and key 67 on any device, are neither handled nor
        // forwarded here.
        if (keyCode == 4 && GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.Android || keyCode == 67) {
            return false;
        }
        // A field that catches a key for a binding (AutoPlayScreen's key tab: TextField.captureKeys)
        // takes the platform key itself, not its action; Tab and Enter still close its keyboard.
        VietnameseKeyboard keyboard = ImageTools.dialog;
        if (keyboard != null && keyboard.editor != null && keyboard.editor.captureKeys && keyCode != 61 && keyCode != 66) {
            keyboard.editor.setText(String.valueOf(keyCode));
            return true;
        }
        // A key that types into the focused text field only types: its character follows
        // (onCharTyped), and the action it is bound to (T's 19 deletes in a field) is not run.
        if (TextField.typesCharacter(keyCode) && TextField.focused() != null) {
            return true;
        }
        // Each break dispatch ends the screen handling and falls through to forwarding the action
        // at the end; only the returns skip that. Key 4 goes straight to the back handling, and
        // codes other than 61, 66, 111 and 131 break out at once.
        dispatch:
        {
            if (keyCode != 4) {
                if (keyCode == 61) {
                    // Tab: move focus to the next text field of the current screen
                    BaseMenu dialog = ImageTools.dialog;
                    if (dialog != null) {
                        dialog.onExit();
                    }

                    ComponentHost host = Game.getInstance().screenManager.current;
                    if (host != null) {
                        // The fields are collected in child order. The last active one found
                        // counts as focused.
                        Vector<TextField> fields = new Vector<>();
                        TextField focused = null;

                        for (int i = 0; i < host.children.size(); ++i) {
                            ClippedWidget child = (ClippedWidget) host.children.elementAt(i);
                            if (child instanceof TextField) {
                                TextField field = (TextField) child;
                                fields.add(field);
                                if (field.active) {
                                    focused = field;
                                }
                            }
                        }

                        // Focus cycles in child order: with three fields and the second active,
                        // next is 2, and with the third active, 3 wraps to 0. With none active the
                        // first is taken, and fewer than two fields changes nothing.
                        if (fields.size() > 1) {
                            int next;
                            if (focused != null) {
                                focused.active = false;
                                next = fields.indexOf(focused) + 1;
                                if (next >= fields.size()) {
                                    next = 0;
                                }
                            } else {
                                next = 0;
                            }

                            fields.get(next).active = true;
                            // The newly focused field gets a synthetic event with id -1001 and a
                            // fresh ScrollBar, as if it were clicked.
                            fields.get(next).handleInput(new Event2(-1001, 0, 0, 0, 0, new ScrollBar((byte) 0, 0, 0, 0, 0, 0, 0), host), 0, 0);
                        }
                    }
                    break dispatch;
                }
                if (keyCode == 66) {
                    // Enter: submit or move focus depending on the current screen
                    BaseMenu dialog = ImageTools.dialog;
                    if (dialog != null) {
                        dialog.onExit();
                    }

                    ComponentHost host = Game.getInstance().screenManager.current;
                    if (host != null) {
                        // Dialog and GameClient hosts take the chat branch below. Other hosts are
                        // handled by type.
                        if (!(host instanceof Dialog) && !(host instanceof GameClient)) {
                            if (host instanceof Texts) {
                                Texts form = (Texts) host;
                                // With the first field active, an empty second field takes focus;
                                // otherwise a non-empty first field submits. With the first
                                // inactive, a filled first field either moves focus to an empty
                                // second field or submits. Every other case falls to refocusing
                                // the first field.
                                if (form.firstField.active) {
                                    if (form.secondField.getText().length() <= 0) {
                                        form.firstField.active = false;
                                        form.secondField.active = true;
                                        break dispatch;
                                    }

                                    if (form.firstField.getText().length() != 0) {
                                        form.submitForm();
                                        break dispatch;
                                    }
                                } else if (form.firstField.getText().length() > 0) {
                                    if (form.secondField.getText().length() == 0) {
                                        form.firstField.active = false;
                                        form.secondField.active = true;
                                        break dispatch;
                                    }

                                    form.submitForm();
                                    break dispatch;
                                }

                                form.firstField.active = true;
                                form.secondField.active = false;
                            } else if (host instanceof DialogScreen) {
                                DialogScreen dialogScreen = (DialogScreen) host;
                                if (dialogScreen.findTextField() != null) {
                                    dialogScreen.sendCommand((byte) -128);
                                }
                            } else if (host instanceof SaveSlotMenu) {
                                ((SaveSlotMenu) host).dismissOpenPanel();
                            }
                        } else {
                            for (int i = 0; i < host.children.size(); ++i) {
                                ClippedWidget child = (ClippedWidget) host.children.elementAt(i);
                                if (child instanceof TextField) {
                                    TextField field = (TextField) child;
                                    // On Desktop, Enter deactivates each text field. The chat line
                                    // is also moved off screen to (-200, -200) and highlighted.
                                    if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
                                        field.active = false;
                                        if (GameClient.getInstance2().chatLine != null && GameClient.getInstance2().chatLine.equals(field)) {
                                            field.setPosition(-200, -200);
                                            field.setHighlighted(true);
                                        }
                                    }

                                    // An alternate field sends its text as chat and deactivates
                                    // every child of the screen manager. Returning true keeps the
                                    // key from reaching the game.
                                    if (field.alternate) {
                                        GameClient.getInstance2().handleChatInput(field);
                                        for (int j = 0; j < Game.getInstance().screenManager.children.size(); ++j) {
                                            ((ClippedWidget) Game.getInstance().screenManager.children.elementAt(j)).active = false;
                                        }
                                        return true;
                                    }
                                } else if (child instanceof InfoPanel) {
                                    return true;
                                }
                            }
                        }
                    }
                    break dispatch;
                }
                if (keyCode != 111 && keyCode != 131) {
                    break dispatch;
                }
            }

            // Back / escape: close the topmost dialog or menu
            ComponentHost host = Game.getInstance().screenManager.current;
            if (host != null) {
                // Closing order: the modal dialog first. Then, for a host with children, a
                // DialogScreen or BaseScreen exits, or else the screen manager is laid out. Then,
                // for a host without children, an ActionMenu exits with sound 0, or any BaseMenu
                // exits.
                if (host.modalDialog != null) {
                    host.removeChild(host.modalDialog);
                    return true;
                }

                if (host.children.size() != 0) {
                    BaseMenu menu;
                    if (host instanceof DialogScreen) {
                        menu = (DialogScreen) host;
                    } else {
                        if (!(host instanceof BaseScreen)) {
                            Game.getInstance().screenManager.layout();
                            return true;
                        }

                        menu = (BaseScreen) host;
                    }

                    menu.onExit();
                    return true;
                }

                if (host instanceof ActionMenu) {
                    ((ActionMenu) host).onExit();
                    SoundManager.getInstance().playSound(0);
                    return true;
                }

                if (host instanceof BaseMenu) {
                    ((BaseMenu) host).onExit();
                    return true;
                }
            }
        }

        // Only keys that no branch consumed reach the game and update lastKey.
        this.lastKey = keyCode;
        this.gameView.onKeyDown(getKeyAction(keyCode));
        return true;
    }

    @Override
    public final boolean onSwipe(int x, int y, int pointer, int button) {
        // Every swipe becomes the tracked pointer, before the cursor check.
        this.pointerId = pointer;
        if (Game.getInstance().cursor != null && Game.getInstance().cursor.isActive()) {
            Cursor2 cursor = Game.getInstance().cursor;
            // The test uses a 50-unit square from the cursor position, with the touch in base
            // units shifted by 25. Inside it, dragging stops; outside, a drag restarts from the
            // anchor with mode 2 and zero velocity.
            if (Util.contains(cursor.x, cursor.y, cursor.x + 50, cursor.y + 50, x / Game.getInstance().baseScale + 25, y / Game.getInstance().baseScale + 25)) {
                cursor.dragging = false;
            } else if (cursor.isActive()) {
                cursor.dragging = true;
                cursor.dragStart = cursor.anchor;
                cursor.mode = 2;
                cursor.velocity = 0.0F;
            }
        }

        this.gameView.onTouchUp(this.toTileX(x), this.toTileY(y));
        return true;
    }

    @Override
    public final boolean onGesture(int x, int y, int pointer) {
        // Only the tracked pointer reaches onTouchDown.
        if (this.pointerId != pointer) {
            return false;
        } else {
            this.gameView.onTouchDown(this.toTileX(x), this.toTileY(y));
            return true;
        }
    }

    static {
        // Runs once at class load: the key table comes from the stored shorts, then 8, 22, 127 and
        // each CHARSET character are allowed as typed characters.
        initKeyCodes(FileStore.loadShorts());
        printableKeys.put(8, 8);
        printableKeys.put(22, 22);
        printableKeys.put(127, 127);

        char[] chars = TextRenderer.CHARSET.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            printableKeys.put((int) chars[i], (int) chars[i]);
        }

    }
}
