/*
 * A result panel that reads one int score from the packet and shows a fixed text, wrapped into
 * lines, in a scrolling list with the score formatted into the first line. The button created with
 * id 1000 sends a packet with code -83 when pressed. startWorkers updates the scroll bar on each
 * call.
 */
package unnamed;

import java.util.Vector;

public final class ResultScreen extends BaseScreen
{

    public String lines[];
    public ScrollBar scrollBar;
    public int score;

    public ResultScreen(ScreenManager screenmanager, Packet packet)
    {
        score = 0;
        try
        {
            kind = 2;
            owner = screenmanager;
            setSize(280, 160);
            createLabel(Strings.resultTitle, 1000);
            score = packet.reader.readInt();
            String as[] = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, Strings.resultText, width - 35);
            lines = as;
            scrollBar = new ScrollBar((byte) 1, 15, 14, width - 35, 112, 14, as.length);
        }
        catch(Exception exception)
        {
        }
    }

    @Override
    public final void render(ScreenRenderer A)
    {
        drawFrameSized(A, 0, 0, width, height, 80, 55, 56);
        drawClipped(A, scrollBar);
        for(int k = 0; k < lines.length; k++)
        {
            if(scrollBar.isVisible(k))
            {
                String s;
                if(k == 0)
                {
                    s = Util.format(lines[k], Util.formatNumber(score));
                } else
                {
                    s = lines[k];
                }
                int i1 = k * 14 + 5;
                TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, A, s, 0, i1, 0, -1);
            }
        }
        drawContent(A);
    }

    @Override
    public final void handleInput(Event2 k, int j, int l)
    {
        super.handleInput(k, j, l);
        if(k.id == 1000)
        {
            try
            {
                Packet packet = Packet.startSmallK((byte) -83);
                packet.sendIfReady();
            }
            catch(Exception exception)
            {
                // Send failures are logged and the screen stays open.
                Util.logException(exception);
            }
        }
    }

    @Override
    public final Vector getButtons()
    {
        Vector vector = new Vector();
        vector.addElement(scrollBar.createRegion(1010, this));
        return vector;
    }

    @Override
    public final void startWorkers()
    {
        scrollBar.update();
    }

    @Override
    public final void onEventFrom(int i, Object obj, Listener listener)
    {}
}
