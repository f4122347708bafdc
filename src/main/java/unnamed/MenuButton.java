/*
 * A radio-style button inside a ChoiceList group. All buttons of a group share group.items, and
 * group.flags holds the index of the selected one. A click on a button that has neither enabled2
 * nor hidden set does several things in turn: it clears selected on every member, stores the
 * button's own index in flags, marks the button, tells the host and plays a sound. Rendering draws
 * a background icon, then the label, which moves one pixel when the button is pressed or active,
 * and then a mark icon when selected.
 */
package unnamed;

import java.util.Vector;

public final class MenuButton extends ClippedWidget
{

    public String label;
    public ChoiceList group;
    public boolean selected;
    public short icon;
    /** Hidden; kept equal to highlighted by setHighlighted. */
    public boolean hidden;

    /**
     * A button's index is the size of group.items when it is added, so buttons must be created in
     * index order. For example, with flags 1, the second button created starts selected.
     */
    public MenuButton(int i, int j, String s, ComponentHost host, ChoiceList reg)
    {
        icon = 10;
        label = s;
        this.host = host;
        group = reg;
        // the button added at the group's current index starts selected
        if(reg.items.size() == reg.flags)
        {
            selected = true;
        }
        reg.items.addElement(this);
        setPosition(i, j);
        // Width is the label's measured width plus 18, which leaves room for the mark drawn at x 4
        // before the label at x 20. Height is fixed at 16.
        setSize(TextRenderer.measureLines(TextRenderer.STYLE_LARGE, s) + 18, 16);
    }

    public final void setLabel(String s)
    {
        label = s;
        setSize(TextRenderer.measureLines(TextRenderer.STYLE_LARGE, s) + 18, 16);
    }

    @Override
    public final Vector getButtons()
    {
        Vector vector = new Vector();
        // No input region is offered when enabled2 or hidden is set. The region's id is
        // group.maxItems, so every button in a group reports the same id.
        if(!enabled2 && !hidden)
        {
            Event2 event = new Event2(group.maxItems, 0, 0, width, height, null, this);
            vector.addElement(event);
        }
        return vector;
    }

    @Override
    public final void render(ScreenRenderer a)
    {
        if(!hidden)
        {
            short byte0 = icon;
            if(!enabled2 && isPressed(0))
            {
                a.drawFilledRect(30);
            }
            Draw.drawIcon(a, byte0, 0, 0, 0, 20);
            a.resetTint();
            int byte2;
            int short0;
            int color;
            // When pressed or active, the label moves from (20, 7) to (21, 8) and is drawn with
            // colour -1.
            if(!enabled2 && !hidden && (active || isPressed(0)))
            {
                byte2 = 21;
                short0 = 8;
                color = -1;
            } else
            {
                byte2 = 20;
                short0 = 7;
                color = enabled2 ? -3089954 : -1;
            }
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, a, label, byte2, short0, 0, color, -16777216);
            if(selected)
            {
                Draw.drawIcon(a, 11, 0, 4, 4, 20);
            }
        }
    }

    @Override
    public final void setHighlighted(boolean flag)
    {
        super.setHighlighted(flag);
        hidden = flag;
    }

    @Override
    public final void startWorkers()
    {
    }

    @Override
    public final void handleInput(Event2 event, int i, int j)
    {
        if(!enabled2 && !hidden)
        {
            // Uses equals to find this button's own index, which becomes the group's flags.
            for(int k = 0; k < group.items.size(); k++)
            {
                MenuButton button = (MenuButton) group.items.elementAt(k);
                button.selected = false;
                if(button.equals(this))
                {
                    group.flags = k;
                }
            }

            selected = true;
            // The host is notified after selection and flags are updated, so it sees the new
            // choice.
            host.onCommandFrom(event.id, group, this);
            SoundManager.getInstance().playSound(0);
        }
    }
}
