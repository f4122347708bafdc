/*
 * A 240 by 160 screen built from a received packet that carries two flags and a duration. Its
 * actions send a -47 packet holding an action byte and the typed name. Buttons 1002, 1003 and 1005
 * first open a confirmation whose answer comes back as event 2012, 2013 or 2015 and sends action
 * 0, 1 or 3, while 1004 sends action 2 at once. submitRecord keeps the slot, name and checkbox
 * state in static fields. The next screen built with the upload flag set then writes that name to
 * the slot's file or deletes the file.
 */
package unnamed;

import java.util.Vector;

public final class SaveUploadScreen extends BaseScreen {
    public boolean isReady;
    public boolean hasUpload;
    public int elapsedSeconds;

    public TextField nameField;
    public CheckBox checkbox;

    /**
     * Shared across instances: submitRecord sets these and the next screen reads them. pendingSlot
     * -1 means no request is waiting.
     */
    public static String pendingName = "";
    public static int pendingSlot = -1;
    /**
     * Also seeds the checkbox, so the last choice is shown again.
     */
    public static boolean cloudEnabled = true;

    public SaveUploadScreen(ScreenManager owner, Packet datagramStream) {
        try {
            isReady = datagramStream.reader.readBoolean();
            hasUpload = datagramStream.reader.readBoolean();
            elapsedSeconds = datagramStream.reader.readInt();

            kind = 2;
            this.owner = owner;
            showAt(240, 160);

            // keep or drop the name stored for the slot of the last request
            if(hasUpload && pendingSlot >= 0) {
                if(cloudEnabled) {
                    FileStore.write("aupro" + pendingSlot, Util.encode(pendingName));
                }
                else {
                    FileStore.delete("aupro" + pendingSlot + ".bin");
                }
            }

            nameField = addCheckbox(62, 80, 150, "", this, 1);
            Button uploadBtn;
            // A ready reply shows the primary action (1002); any other reply shows the alternate
            // one (1003).
            uploadBtn = isReady?
               (createRightLabel(Strings.primaryActionLabel, 1002)):
               (createRightLabel(Strings.alternateActionLabel, 1003));

            // Resulting states: when not ready, only the alternate button is enabled; ready
            // without an upload enables 1002, 1004 and 1005; ready with an upload leaves only 1005
            // enabled.
            if(isReady && hasUpload) {
                uploadBtn.setDisabled(true);
            }

            // Centres the first button horizontally and keeps its y; the next two are shifted 30
            // left and 30 right of their default positions.
            uploadBtn.setPosition(width / 2 - uploadBtn.width / 2, uploadBtn.y);

            Button deleteBtn = createCenteredLabel(Strings.directActionLabel, 1004);
            deleteBtn.setPosition(deleteBtn.x - 30, deleteBtn.y);

            // Enabled only when ready, unless both ready and uploaded; in that case it is
            // relabelled and disabled.
            deleteBtn.setDisabled(!isReady);

            if(hasUpload && isReady) {
                deleteBtn.label = Strings.directActionAltLabel;
                deleteBtn.setDisabled(true);
            }

            Button saveBtn = createRightLabel(Strings.finalActionLabel, 1005);
            saveBtn.setPosition(saveBtn.x + 30, saveBtn.y);
            // The final action is offered only when ready.
            saveBtn.setDisabled(isReady? false : true);

            checkbox = createTextBox(10, nameField.y + 24, Strings.rememberNameLabel, 1001);
            checkbox.checked = cloudEnabled;

            dialog.setPosition(width - 10, -10);
        }
        catch(Exception e) {
        }
    }

    /**
     * Records what was sent so the next screen can store or delete the name. Exceptions are
     * dropped, so a failed send still leaves the new pending values in place.
     */
    public static void submitRecord(int level, String playerName, boolean checked) {
        try {
            pendingSlot = Avatar.getInstance().slot;
            pendingName = playerName;
            cloudEnabled = checked;

            Packet packet = Packet.startSmallK((byte)-47);
            packet.writeByte(level);
            packet.writeString(playerName);
            packet.sendIfReady();
        }
        catch(Exception e) {
        }
    }

    /**
     * Clears the pending request, then resends action 2 with the name stored for the current slot
     * and the current checkbox state; if nothing is stored, it only clears.
     */
    public static void restoreSave() {
        pendingName = "";
        pendingSlot = -1;

        String saved = FileStore.read("aupro" + Avatar.getInstance().slot);

        if(saved != null) {
            submitRecord(2, Util.decode(saved), cloudEnabled);
        }
    }

    @Override
    public final void render(ScreenRenderer renderer) {
        drawFrameSized(renderer, 0, 0, width, height, 80, 55, 56);

        // Shown only for a positive duration. Seconds are widened to long before being multiplied
        // by 1000 to give milliseconds, so a value such as 3,000,000 seconds does not overflow
        // int.
        if(elapsedSeconds > 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, 
                Strings.timeLabel + Util.formatDuration((long)elapsedSeconds * 1000L), 12, 
                12 + 9, 20, -2560, -10275328);
        }

        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.infoHeader, 12, 
            12 + 25, 20, -1, -10275328);

        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.infoBody, 12, 
            12 + 41, 20, -1, -10275328);

        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.infoDetails, 12, 
            12 + 57, 20, -1, -10275328);

        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.infoFooter, 12, 
            12 + 79, 20, -1, -10275328);
    }

    @Override
    public final void handleInput(Event2 event, int scrollIndex, int scrollDelta) {
        // Each confirmation id is its button id plus 1010, and each confirmed answer reads the
        // name field and checkbox as they are at that moment.
        switch(event.id) {
            case 1002:
                Game.getInstance().screenManager.pushLabel(Strings.primaryActionConfirm, 2012, this);
                break;

            case 1003:
                Game.getInstance().screenManager.pushLabel(
                    Util.format(Strings.alternateActionConfirmFormat, nameField.getText()),
                    2013, this);
                break;

            case 1004:
                submitRecord(2, nameField.getText(), checkbox.checked);
                break;

            case 1005:
                Game.getInstance().screenManager.pushLabel(Strings.finalActionConfirm, 2015, this);
                break;

            case 2012:
                submitRecord(0, nameField.getText(), checkbox.checked);
                break;

            case 2013:
                submitRecord(1, nameField.getText(), checkbox.checked);
                break;

            case 2015:
                submitRecord(3, nameField.getText(), checkbox.checked);
        }
    }

    @Override
    public final void startWorkers() {
    }

    @Override
    public final void onCommand(int cmd, Object payload) {
    }

    @Override
    public final int getDefaultHeight() {
        return 5;
    }

    @Override
    public final void onEventFrom(int event, Object source, Listener listener) {
    }

    @Override
    public final Vector getButtons() {
        // Adds a hit area covering the whole screen after the inherited buttons.
        Vector components = super.getButtons();
        components.addElement(new Event2(0, 0, 0, width, height, frame, this));
        return components;
    }
}
