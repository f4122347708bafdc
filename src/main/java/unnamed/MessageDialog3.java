/*
 * Shows a full-screen dialog that plays a Vector of TextPrompt messages one at a time in a text
 * box with a title tag. Both panels are driven by Mover objects that slide them up from below the
 * screen and back down at the end. startWorkers runs each tick: it moves the panels, starts the
 * first message, skips blank ones and reveals text six characters at a time without splitting a
 * symbol. render draws the lines before lineIndex in full and the line at lineIndex up to
 * charOffset. A tap (event 1000) first completes the current message, then moves on or finishes,
 * and the buttons accept, decline or jump to the end. mode12 picks the automatic reply at the end
 * or names a quest action checked on dismissal.
 */
package unnamed;

import java.util.Vector;

public final class MessageDialog3 extends BaseMenu {
    /**
     * scrollBars[j] moves panels[j]; index 0 is the text box and index 1 is the title tag.
     */
    public Mover[] scrollBars = new Mover[2];
    public ButtonPanel[] panels = new ButtonPanel[2];
    /**
     * A value of -1 means no message has started yet. The value equals messages.size() once the
     * dialog has run past its last message.
     */
    public int currentIndex = -1;
    public boolean textPending;
    /**
     * Lines below lineIndex are shown in full, and charOffset characters of line lineIndex are
     * shown.
     */
    public int lineIndex;
    public int charOffset;
    /**
     * A value of -1 sends accept and -2 sends decline after the last message. A value of 0 or more
     * is an index into the current QuestStep's actions, used in dismissOpenPanel.
     */
    public int mode12;
    public Vector messages;
    public int panelWidth;
    public int panelHeight;
    public int panelLeft;
    public int panelTop;
    public boolean scrolling;
    public Button skipButton;
    public Button acceptButton;
    public Button noButton;
    /**
     * When true, accept sends packet 0x35 with choiceA as a short and choiceB and choiceC as
     * bytes, and decline sends nothing.
     */
    public boolean inventoryMode;
    public int choiceA;
    public int choiceB;
    public int choiceC;

    public MessageDialog3(ScreenManager screenManager, Vector messages, int mode) {
        this.owner = screenManager;
        this.messages = messages;
        this.expanded = false;
        this.mode12 = mode;
        this.setSize(Game.getInstance().width, Game.getInstance().height);

        // Finds the largest wrapped line count of any message. It sets the box height only under a
        // TextScreen owner, at 15 px per line: 3 lines give 45, which the minimum below raises to
        // 50.
        int longestText = 0;
        for (int loop = 0; loop < messages.size(); ++loop) {
            TextPrompt prompt = (TextPrompt) messages.elementAt(loop);
            if (prompt.wrappedLines.size() > longestText) {
                longestText = prompt.wrappedLines.size();
            }
        }

        if (!(owner instanceof TextScreen)) {
            panelHeight = 76;
        } else {
            panelHeight = 15 * longestText;
        }
        panelLeft = 80;
        panelTop = Game.getInstance().height - panelHeight - 20;
        // The box width leaves 80 px on each side and is capped at 400 and recentred. For a screen
        // 800 wide: 800 - 160 = 640, capped to 400, so panelLeft = 400 - 200 = 200.
        panelWidth = width - panelLeft * 2;
        if (panelWidth > 400) {
            panelWidth = 400;
            panelLeft = Game.getInstance().width / 2 - panelWidth / 2;
        }
        if (panelHeight < 50) {
            panelHeight = 50;
        }
        this.panels[0] = new ButtonPanel();
        this.panels[0].setSize(panelWidth, panelHeight);
        // Both panels start at y = height, just below the screen.
        this.panels[0].setPosition(panelLeft, height);

        // panels[0] is the text box, panels[1] the title tag; both slide in from the bottom
        this.scrollBars[0] = new Mover(this.panels[0], (byte) 1, height - panelHeight - 15);
        this.scrollBars[0].holdTicks = 100;

        this.panels[1] = new ButtonPanel();
        this.panels[1].setSize(60, 18);
        this.panels[1].setPosition(panelLeft + 30, height);

        // The tag's target sits 58 px below the box's target. With panelHeight 76 the box stops at
        // height - 91 and the tag at height - 33.
        this.scrollBars[1] = new Mover(this.panels[1], (byte) 1, height - panelHeight + 43);
        this.scrollBars[1].holdTicks = 100;

        // Event 202 exits and declines, 201 exits and accepts, and 200 jumps past the last message
        // and slides the panels out.
        this.skipButton = this.addLabel(width / 2 - 33, height - 28 - GameClient2.getInstance().getCounter() / 2, Strings.D8, this, 202, 15);
        this.acceptButton = this.addLabel(width / 2 - 30 - 25, height - 28 - GameClient2.getInstance().getCounter() / 2, Strings.E8, this, 201, 15);
        this.noButton = this.addLabel(width / 2 + 30 - 25, height - 28 - GameClient2.getInstance().getCounter() / 2, Strings.F8, this, 200, 15);

        this.skipButton.setSize(66, this.skipButton.height);
        this.acceptButton.setSize(50, this.acceptButton.height);
        this.noButton.setSize(50, this.acceptButton.height);
    }

    @Override
    public final void render(ScreenRenderer g) {
        if (this.owner instanceof TextScreen) {
            // The background image is loaded on first use into the shared GameClient.fontLarge
            // field and reused afterwards.
            if (GameClient.fontLarge == null) {
                GameClient.fontLarge = ImageTools.loadImage("c", null);
            }

            g.drawImageInternal(GameClient.fontLarge, 0, 0, GameClient.fontLarge.width, GameClient.fontLarge.height, 0, Game.getInstance().width / 2, Game.getInstance().height / 2, Game.getInstance().viewWidth, Game.getInstance().viewHeight, 3);

            // render text box
            this.panels[0].renderSelected(g, true);
        } else {
            this.panels[0].renderSelected(g, false);
        }

        // Portrait and text positions are measured from 10 px left of the text box.
        int offsetX = this.panels[0].x - 10;
        int width = this.panels[0].width;

        // Nothing past the box is drawn before the first message starts or after the dialog has
        // passed its last message.
        if (this.currentIndex >= 0 && this.messages != null && this.messages.size() > 0 && this.currentIndex < this.messages.size()) {
            TextPrompt message = (TextPrompt) this.messages.elementAt(this.currentIndex);

            // place the title tag on the left or right of the text box
            if (message.kind == 0) {
                // Kind 0 puts the tag near the box's left edge; any other kind puts it 5 px inside
                // the right edge.
                this.panels[1].x = (short) (offsetX + 14 - 10);
            } else {
                this.panels[1].x = (short) (this.panels[0].x + width - this.panels[1].width - 5);
            }

            int lineY;
            String visible;

            // The title tag is drawn only when the owner is not a TextScreen.
            if (!(this.owner instanceof TextScreen)) {
                // title tag background
                ImageTools.drawScaledRect(g, 7, message.kind == 1 ? 0 : -360, this.panels[1].x, this.panels[1].y, this.panels[1].width, this.panels[1].height);

                // render title text
                if (message.kind == 0) {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, message.title, this.panels[1].x + this.panels[1].width / 2 - 6, this.panels[1].y + 8, 2, -2560, -10275328);
                } else {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, message.title, this.panels[1].x + this.panels[1].width / 2, this.panels[1].y + 8, 2, -2560, -10275328);
                }
            }

            lineY = this.panels[0].y + 30;
            int z = this.height - 32 - GameClient2.getInstance().frameCount / 2;
            // Text moves up 10 px for messages of four or more lines, and 17 px more under a
            // TextScreen.
            if (message.wrappedLines.size() >= 4) {
                lineY -= 10;
            }

            if (this.owner instanceof TextScreen) {
                lineY -= 17;
            }

            int lineNo;
            String str;
            // Kind 2 has no portrait and returns after drawing its text.
            if (message.kind == 2) {
                // centered text; lines before lineIndex are complete, lineIndex is shown up to charOffset
                for (lineNo = 0; lineNo < message.wrappedLines.size(); ++lineNo) {
                    str = message.wrappedLines.elementAt(lineNo).toString();

                    if (lineNo == this.lineIndex) {
                        // charOffset does not exceed the line length here: startWorkers moves to
                        // the next line once the offset reaches it, and extends the offset only to
                        // a symbol end inside the line.
                        visible = str.substring(0, this.charOffset);
                        TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, visible, Game.getInstance().width / 2, lineNo * 12 + lineY + 10, 2, -1, -10275328);
                    } else if (lineNo < this.lineIndex) {
                        TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, str, Game.getInstance().width / 2, lineNo * 12 + lineY + 10, 2, -1, -10275328);
                    }
                }
                return;
            }

            // Kind 0 puts the portrait on the left and left-aligned text at offsetX + 70. Kind 1
            // mirrors this, with the portrait at the right edge and text aligned to offsetX +
            // width - 40.
            if (message.kind == 0) {
                if (message.items != null) {
                    Avatar.getInstance();
                    Avatar.drawSpriteSet(g, offsetX + 38, z, message.items, 0, 0, false);
                } else if (message.region != null) {
                    for (int idx = 0; idx < message.region.slots.length; ++idx) {
                        // On the left side each slot's x offset is subtracted and its flip code is
                        // passed through Util.plainTransform. The right-side branch adds the
                        // offset and uses the raw code.
                        Draw.drawIcon(g, message.region.slots[idx].spriteId, Util.plainTransform(message.region.slots[idx].flipCode), offsetX + 38 - message.region.slots[idx].offsetX, z + message.region.slots[idx].offsetY, 33);
                    }
                }

                for (lineNo = 0; lineNo < message.wrappedLines.size(); ++lineNo) {
                    str = message.wrappedLines.elementAt(lineNo).toString();
                    if (lineNo == this.lineIndex) {
                        visible = str.substring(0, this.charOffset);
                        TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, visible, offsetX + 70, lineNo * 12 + lineY + 10, 0, -1, -10275328);
                    } else if (lineNo < this.lineIndex) {
                        TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, str, offsetX + 70, lineNo * 12 + lineY + 10, 0, -1, -10275328);
                    }
                }
            } else if (message.kind == 0x01) {
                if (message.items != null) {
                    Avatar.getInstance();
                    Avatar.drawSpriteSet(g, offsetX + width - 20, z, message.items, 5, 0, true);
                } else if (message.region != null) {
                    for (int idx = 0; idx < message.region.slots.length; ++idx) {
                        Draw.drawIcon(g, message.region.slots[idx].spriteId, message.region.slots[idx].flipCode, offsetX + width - 20 + message.region.slots[idx].offsetX, z + message.region.slots[idx].offsetY, 33);
                    }
                }

                for (lineNo = 0; lineNo < message.wrappedLines.size(); ++lineNo) {
                    str = message.wrappedLines.elementAt(lineNo).toString();
                    if (lineNo == this.lineIndex) {
                        visible = str.substring(0, this.charOffset);
                        TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, visible, offsetX + width - 40, lineNo * 12 + lineY + 10, 1, -1, -10275328);
                    } else if (lineNo < this.lineIndex) {
                        TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, str, offsetX + width - 40, lineNo * 12 + lineY + 10, 1, -1, -10275328);
                    }
                }
            }
        }
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        switch (event.id) {
            case 200:
                // Jumping past the end makes startWorkers call onExit once the replacement movers,
                // which slide the panels out, stop moving.
                this.currentIndex = this.messages.size();
                this.lineIndex = 0;
                this.charOffset = 0;
                if (this.currentIndex >= this.messages.size()) {
                    this.scrollBars[0] = new Mover(this.panels[0], (byte) 1, this.height + 20);
                    this.scrollBars[0].holdTicks = 100;
                    this.scrollBars[1] = new Mover(this.panels[1], (byte) 1, this.height);
                    this.scrollBars[1].holdTicks = 100;
                }
                break;
            case 201:
                this.onExit();
                this.sendAccept();
                break;

            case 202:
                this.onExit();
                this.sendDecline();
                break;
            case 1000:
                try {
                    TextPrompt prompt = (TextPrompt) this.messages.elementAt(this.currentIndex);

                    boolean finished;
                    // A message counts as finished only when lineIndex is past the last line, or
                    // is on the last line with all of its characters shown. For a 3-line message
                    // with lineIndex 1, the tap sets lineIndex to 3 so that all lines draw; the
                    // next tap finds it finished.
                    if (this.lineIndex >= prompt.wrappedLines.size() - 1) {
                        if (this.lineIndex == prompt.wrappedLines.size() - 1) {
                            String line = prompt.wrappedLines.elementAt(this.lineIndex).toString();
                            if (this.charOffset < line.length()) {
                                // last line of current message still being revealed
                                this.textPending = true;
                                finished = false;
                            } else {
                                finished = true;
                            }
                        } else {
                            finished = true;
                        }
                    } else {
                        // not on the last line yet
                        this.textPending = true;
                        finished = false;
                    }

                    if (finished) {
                        // At the last message with mode -1 or -2 the dialog closes and sends its
                        // reply. In every other case it moves to the next message, and nextMessage
                        // starts the slide-out when none remain.
                        if (this.currentIndex >= this.messages.size() - 1 && (this.mode12 == -1 || this.mode12 == -2)) {
                            this.onExit();
                            if (this.mode12 == -2) {
                                this.sendDecline();
                            } else {
                                this.sendAccept();
                            }
                        } else {
                            this.nextMessage();
                            SoundManager.getInstance().playSound(0);
                        }
                    } else {
                        this.charOffset = 0;
                        this.lineIndex = prompt.wrappedLines.size();
                    }
                } catch (Exception e) {
                }
        }
    }

    @Override
    public final void onEventFrom(int event, Object message, Listener sender) {
    }

    @Override
    public final Vector getButtons() {
        Vector widgets = super.getButtons();
        // A full-screen region makes a tap anywhere raise event 1000.
        widgets.addElement(new Event2(1000, 0, 0, this.width, this.height, null, this));
        return widgets;
    }

    public final void sendDecline() {
        if (!this.inventoryMode) {
            new Packet((byte) 10).sendIfReady();
        }
    }

    public final void sendAccept() {
        Packet packet;
        try {
            if (!this.inventoryMode) {
                packet = new Packet((byte) 0xb);
                packet.sendIfReady();
            } else {
                packet = new Packet((byte) 0x35);
                packet.writeShort(this.choiceA);
                packet.writeByte(this.choiceB);
                packet.writeByte(this.choiceC);
                packet.sendIfReady();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void startWorkers() {
        // All three buttons are set highlighted on every tick.
        this.noButton.setHighlighted(true); this.acceptButton.setHighlighted(true); this.skipButton.setHighlighted(true);
        this.scrolling = false;

        int numberScrolling = 0;
        for (int j = 0; j < this.panels.length; ++j) {
            this.scrollBars[j].advance();
            // scrolling is true while either panel is still moving, and text reveal waits until
            // both stop.
            if (this.scrollBars[j].isMoving()) {
                ++numberScrolling;
                this.scrolling = true;
            }
        }

        // Once past the last message, the dialog exits only after both panels have stopped
        // sliding.
        if (this.currentIndex >= this.messages.size() && numberScrolling == 0) {
            this.onExit();
        } else if (numberScrolling <= 1 && this.currentIndex < 0) {
            this.currentIndex = 0;
        } else if (this.currentIndex >= 0 && this.currentIndex < this.messages.size() && (((TextPrompt) this.messages.get(this.currentIndex)).wrappedLines.size() == 0 || ((TextPrompt) this.messages.get(this.currentIndex)).wrappedLines.size() == 1 && ((TextPrompt) this.messages.get(this.currentIndex)).wrappedLines.get(0).equals(""))) {
            this.nextMessage();
        }

        // performing animation
        if (this.currentIndex >= 0 && this.currentIndex < this.messages.size() && !this.scrolling) {
            TextPrompt message = (TextPrompt) this.messages.elementAt(this.currentIndex);

            if (this.lineIndex < message.wrappedLines.size()) {
                // reveal six more characters of the current line
                this.charOffset += 6;
                String line = message.wrappedLines.elementAt(this.lineIndex).toString();
                if (this.charOffset >= line.length()) {
                    this.charOffset = 0;
                    this.lineIndex += 1;
                    this.textPending = this.lineIndex == message.wrappedLines.size();
                } else {
                    this.textPending = false;

                    // The search window reaches up to 10 characters past the offset, clamped to
                    // the line, so that a symbol that starts before charOffset and ends after it
                    // is still found.
                    String lineSegment = line.substring(0, this.charOffset + 10 > line.length() ? line.length() : this.charOffset + 10);

                    // never cut a symbol in half: skip past the last one found in the segment
                    int[] symbolCode = null;

                    while (true) {
                        // The end of each match is taken as symbolCode[0] + symbolCode[1], and the
                        // next search starts there. The loop keeps the last match in the window.
                        int[] found = FontRenderer.findSymbolAt(lineSegment, symbolCode == null ? 0 : symbolCode[0] + symbolCode[1]);
                        if (found == null) {
                            break;
                        }

                        symbolCode = found;
                    }

                    // The offset only moves forward, to the end of that match.
                    if (symbolCode != null && symbolCode[0] + symbolCode[1] > this.charOffset) {
                        this.charOffset = symbolCode[0] + symbolCode[1];
                    }
                }
            }
        }
    }

    public final void nextMessage() {
        ++this.currentIndex;
        this.lineIndex = 0;
        this.charOffset = 0;
        // Past the last message, both panels get new movers that send them below the screen.
        if (this.currentIndex >= this.messages.size()) {
            this.scrollBars[0] = new Mover(this.panels[0], (byte) 1, this.height + 20);
            this.scrollBars[1] = new Mover(this.panels[1], (byte) 1, this.height);
        }
    }

    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
        QuestStep stage = GameClient.getInstance2().getCurrentArea();
        // Only a mode12 that is a valid action index of the current area is checked. Packet 12 is
        // sent when that action's type is 5.
        if (stage != null && this.mode12 >= 0 && this.mode12 < stage.actions.size()) {
            Action2 action = (Action2) stage.actions.elementAt(this.mode12);
            if (action.type == 5) {
                new Packet((byte) 12).sendIfReady();
            }
        }
    }
}
