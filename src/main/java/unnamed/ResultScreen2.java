/*
 * Shows a 220 by 125 dialog with a level line, a fee row and one numeric entry field, and sends
 * the entered number in a packet when an event with id 100 arrives. The constructor builds the
 * field and a label created with 100. render only draws text around that field. getButtons reports
 * one hit area covering the whole dialog.
 */
package unnamed;

import java.util.Vector;

public final class ResultScreen2 extends BaseScreen
{
    public int level;

    public TextField2 valueField;

    public ResultScreen2(final ScreenManager owner, final int level)
    {
        // The level is used only by render, which turns it into text with Util.levelText and
        // appends the fee suffix.
        this.level = level;
        phase = 2;
        this.owner = owner;
        expanded = false;
        this.setSize(220, 125);
        (valueField = new TextField2(95, 50, 100, "", this, 0, 2, 0)).maxLength = 12;
        this.addChild(valueField);
        // The 100 passed here equals the event id that handleInput acts on.
        this.createLabel(Strings.okLabel, 100);
    }

    @Override
    public final void render(final ScreenRenderer renderer)
    {
        drawFrameSized(renderer, 0, 0, width, height, 80, 55, 56);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.clanFundsOption, 90, 20, 1, -1, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Util.levelText(level) + Strings.feeSuffix, 95, 20, 0, -1, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.feePrefix, 90, 38, 1, -1, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, "1%", 95, 38, 0, -3089954, -16777216);
        TileItemRenderer.drawButtonBackground(renderer, 95, 36, "1%", (byte)0);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.xpLabel, 90, 56, 1, -1, -16777216);
    }

    @Override
    public final void handleInput(final Event2 event, final int n, final int n2)
    {
        try
        {
            // Check if the id of the event is 100
            if (event.id == 100)
            {
                // This inner try shows an error notice when building or sending the packet fails,
                // rather than letting the outer catch drop the failure silently.
                try
                {
                    // Start a new packet with the opcode -94
                    final Packet packet = Packet.startSmallK((byte) -94);
                    // Write the int value of the value field to the packet
                    packet.writeInt(valueField.getValue());
                    // Send the packet if it is ready
                    packet.sendIfReady();
                }
                catch (Exception ex)
                {
                    // Show a notice with the error message
                    Game.getInstance().screenManager.showNotice(Strings.errorMessage, -1);
                }
            }
        }
        catch (Exception ex2)
        {
        }
    }

    @Override
    public final Vector getButtons()
    {
        super.getButtons();
        final Vector events = new Vector();
        // The single Event2 spans from 0,0 to width by height, so the whole dialog is one hit
        // region.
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
