package unnamed;

import java.util.Vector;

/**
 * Two-field dialog. The control with event id 100 sends both field texts in a packet with opcode
 * -106, long field first.
 */
public final class PurchaseScreen extends BaseScreen
{
    public TextField longInputField;

    public TextField shortInputField;

    public PurchaseScreen(final ScreenManager owner)
    {
        phase = 2;
        this.owner = owner;
        expanded = false;
        // Both fields start at x 60 and are 100 wide, so they end at 160 inside the 200-wide
        // screen. Input is capped at 12 and 3 characters.
        this.setSize(200, 120);
        (longInputField = this.addTextField(60, 40, 100, "", this, 0, 0)).maxLength = 12;
        (shortInputField = this.addTextField(60, 65, 100, "", this, 0, 0)).maxLength = 3;
        shortInputField.setDisabled(true);
        // The label is created with id 100, which is the id onEvent waits for.
        this.createLabel(Strings.okLabel, 100);
    }

    @Override
    public final void render(final ScreenRenderer renderer)
    {
        drawTextFrame(renderer, x, y, width, height, Strings.titleText, (byte)2, true);
        TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.hintText, 10, this.getDefaultHeight() + 20, 0, -1, -16777216);
    }

    @Override
    public final void handleInput(final Event2 event, final int n, final int n2)
    {
        // Any exception while building or sending the packet is dropped here, so the player sees
        // no notice.
        try
        {
            // Check if the ID of the event is 100
            if (event.id == 100)
            {
                // Start a new packet with the opcode -106
                final Packet packet = Packet.startSmallK((byte) -106);
                // Write the text of the long input field to the packet
                packet.writeString(longInputField.getText());
                // Write the text of the short input field to the packet
                packet.writeString(shortInputField.getText());
                // Send the packet if it is ready
                packet.sendIfReady();
            }
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public final Vector getButtons()
    {
        super.getButtons();
        final Vector events = new Vector();
        // A single event covers the whole screen, from 0,0 to width by height.
        events.addElement(new Event2(0, 0, 0, width, height, frame, this));
        return events;
    }

    @Override
    public final void startWorkers()
    {
    }

    @Override
    public final void onEventFrom(final int n, final Object o, final Listener Listener)
    {
    }
}
