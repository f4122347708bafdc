/*
 * Keeps an ordered list of child widgets whose last element is topmost, and routes pointer, key
 * and character input to them. A pointer gesture comes in three steps: handleMouseUp presses at a
 * point and brings the hit child to the front, findHoverTarget moves the held press and may
 * capture a scroll source, and handleMousePress releases it and dispatches the resulting event.
 * hoverOwner, pendingAction, openPanel, pendingField and modalDialog carry state between these
 * steps and are cleared at the ends of them. Keys and characters go to the first active TextField.
 * nudge and beginDelay store a coordinate in a Mover in animator, which the tick steps advance and
 * drop on arrival.
 */
package unnamed;

import java.util.Vector;

public abstract class ComponentHost extends Listener
{

    public static boolean suppressInput = false;

    /**
     * Children in hit-test order: index size-1 is topmost, so every pointer search runs from the
     * end downward and stops at the first match.
     */
    public Vector children = new Vector();
    /**
     * Widget whose controller is dragging a captured scroll source; while set, findHoverTarget
     * sends moves straight to it instead of searching.
     */
    public Listener hoverOwner;
    /**
     * Scroll source captured by findHoverTarget; reset and cleared at the end of both the release
     * and the press handlers.
     */
    public ScrollBar pendingAction;
    /**
     * Set to a TextField after its release in handleMousePress; handleMouseUp clears it on the
     * next press.
     */
    public Listener pendingField;
    /**
     * Expanded ListPanel left by a release; the next press that does not hit it collapses it.
     */
    public Listener openPanel;
    /**
     * Popup closed by the next press that does not hit it; removeChild clears it and, for a
     * PopupGroup, drops its members too.
     */
    public Popup modalDialog;

    /**
     * Set by nudge and beginDelay; null when no Mover is running.
     */
    public Mover animator;
    public byte phase;


    public ComponentHost()
    {
    }

    /**
     * Builds a 100 by 20 ChatInput at (i, j) labelled from Strings.labels, with one id per name.
     * Ids run 496 plus the index, so index 3 gets 499, except indices 7 and 8, which take the two
     * fixed values.
     */
    public static ChatInput createSpecialBox(int i, int j, int k, ComponentHost componenthost, int l)
    {
        ActionData actiondata = new ActionData(l);
        actiondata.setLabels(Strings.labels);
        actiondata.ids = new short[actiondata.names.length];
        for(int x = 0; x < actiondata.ids.length; x++)
        {
            if(x == 7)
                actiondata.ids[x] = 881;            
            else if(x == 8)
                actiondata.ids[x] = 498;            
            else actiondata.ids[x] = (short)((short)496 + (short)x);
        }

        return new ChatInput(i, j, 100, 20, k, actiondata, componenthost, true);
    }

    /**
     * Selection sort into reading order: y ascending, then x ascending for equal y. For slot j it
     * swaps in any later element that comes earlier, so slot j ends holding the smallest remaining
     * one. Example: (x5,y2), (x1,y2), (x0,y1) becomes (x0,y1), (x1,y2), (x5,y2). Any exception,
     * such as an element that is not a ClippedWidget, ends the sort and leaves the vector partly
     * sorted.
     */
    public static void sortByPosition(Vector vector)
    {
        try
        {
            int i = 0;
            while(i < vector.size() - 1) 
            {
                int j = i;
                ClippedWidget clippedwidget = (ClippedWidget)vector.elementAt(i);
                i++;
                for(int k = i; k < vector.size(); k++)
                {
                    ClippedWidget clippedwidget1 = (ClippedWidget)vector.elementAt(k);
                    if(clippedwidget1.y < clippedwidget.y || clippedwidget1.y == clippedwidget.y && clippedwidget1.x < clippedwidget.x)
                    {
                        vector.setElementAt((ClippedWidget)clippedwidget1, j);
                        vector.setElementAt((ClippedWidget)clippedwidget, k);
                        clippedwidget = (ClippedWidget)clippedwidget1;
                    }
                }

            }
        }
        catch(Exception ex) { }
    }

    /**
     * Shared by beforeTick and updateAll; nulling animator on arrival is what makes isAnimating
     * turn false.
     */
    private void releaseAnimator()
    {
        if(animator != null && animator.advance())
            animator = null;
    }

    /**
     * handleMousePress sets openPanel only from an expanded ListPanel, which is what the cast here
     * expects.
     */
    private void dismissOpenPanel()
    {
        if(openPanel != null)
        {
            ((ListPanel)openPanel).collapse();
            openPanel = null;
        }
    }

    /**
     * Ends a held press at screen point (i, j). From the topmost child down, the first child whose
     * controller holds a selection is released at child-local coordinates, and its event is
     * handled unless its ScrollBar source reports a change; only that one child is handled. With
     * no child holding a selection, the host's own controller is released the same way, and with
     * none at all onRelease runs.
     */
    public final void handleMousePress(int i, int j)
    {
        try
        {
            if(super.touch != null)
                super.touch.releasePos = BaseWidget.packPoint(i, j);
            handler.dragging = false;
            int k = children.size() - 1;
            do
            {
                if(k < 0)
                    break;
                ClippedWidget clippedwidget = (ClippedWidget)children.elementAt(k);
                TouchController touchcontroller = clippedwidget.touch;
                if(touchcontroller != null && touchcontroller.selected >= 0)
                {
                    // releaseAt takes coordinates relative to the child's x and y, while the
                    // child's handleInput below gets them relative to its absolute position.
                    Event2 event2 = touchcontroller.releaseAt(i - clippedwidget.x, j - clippedwidget.y);
                    // A StringListScreen sends its event to the host's own handleInput with
                    // host-relative coordinates and skips onRelease.
                    if(clippedwidget instanceof StringListScreen)
                    {
                        handleInput(event2, i - x, j - y);
                        return;
                    }
                    if(event2 != null)
                    {
                        ScrollBar scrollbar1 = event2.source;
                        if(scrollbar1 == null || !scrollbar1.hasChanged())
                            clippedwidget.handleInput(event2, i - clippedwidget.getAbsoluteX(), j - clippedwidget.getAbsoluteY());
                    }
                    // An expanded ListPanel is remembered so the next press elsewhere collapses
                    // it; a TextField is kept in pendingField.
                    if((clippedwidget instanceof ListPanel) && ((ListPanel)clippedwidget).expanded)
                        openPanel = clippedwidget;
                    else
                    if(clippedwidget instanceof TextField)
                        pendingField = clippedwidget;
                    clippedwidget.onRelease();
                    return;
                }
                k--;
            } while(true);
            // No child held a press, so the host's own controller is released instead.
            if(super.touch != null && super.touch.selected >= 0)
            {
                Event2 event2 = super.touch.releaseAt(i - x, j - y);
                if(event2 != null)
                {
                    ScrollBar scrollbar = event2.source;
                    if(scrollbar == null || !scrollbar.hasChanged())
                        handleInput(event2, i - x, j - y);
                }
                return;
            }
            onRelease();
            return;
        }
        catch(Exception exception1)
        {
            Util.logException(exception1);
            return;
        }
        finally
        {
            // Runs on every exit, including the early returns and the logged exception, so a
            // captured scroll source never outlives the release.
            if(pendingAction != null)
                pendingAction.reset();            
            hoverOwner = null;
            pendingAction = null;
        }
    }

    /**
     * Stores the current y in a Mover on axis code 1, the code nudge pairs with y, then moves the
     * host to y 1000.
     */
    public final void beginDelay(int i)
    {
        animator = new Mover(this, (byte)1, y);
        y = 1000;
    }

    /**
     * Moves a held press to screen point (i, j). While hoverOwner is set, the move goes straight
     * to it with the captured source. Otherwise the topmost child holding a selection gets the
     * move, and if the event carries a ScrollBar, that child and source are captured so later
     * moves skip the search; failing a child, the host's own controller is tried. At most one
     * controller receives each move.
     */
    public final void findHoverTarget(int i, int j)
    {
        try
        {
            if(hoverOwner != null)
            {
                hoverOwner.touch.dragTo(pendingAction, i - hoverOwner.x, j - hoverOwner.y);
                return;
            }
            int k = children.size() - 1;
            do
            {
                if(k < 0)
                    break;
                Listener listener = (Listener)children.elementAt(k);
                TouchController touchcontroller = listener.touch;
                if(touchcontroller != null && touchcontroller.selected >= 0)
                {
                    Event2 event2 = touchcontroller.moveTo(i - listener.x, j - listener.y);
                    if(event2 != null)
                    {
                        ScrollBar scrollbar = event2.source;
                        if(scrollbar != null)
                        {
                            hoverOwner = listener;
                            pendingAction = scrollbar;
                        }
                    }
                    return;
                }
                k--;
            } while(true);
            if(super.touch != null && super.touch.selected >= 0)
            {
                Event2 event2 = super.touch.moveTo(i - x, j - y);
                if(event2 != null)
                {
                    ScrollBar scrollbar1 = event2.source;
                    if(scrollbar1 != null)
                    {
                        hoverOwner = this;
                        pendingAction = scrollbar1;
                    }
                }
                return;
            }
        }
        catch(Exception exception)
        {
            Util.logException(exception);
        }
    }

    /**
     * Delivers the key to the first active TextField in list order and returns true, or false when
     * there is none; a child that throws is skipped and the search goes on.
     */
    public final boolean forwardKeyPress(int i)
    {
        for(int j = 0; j < children.size(); j++)
            try
            {
                ClippedWidget clippedwidget = (ClippedWidget)children.elementAt(j);
                if(clippedwidget.active && clippedwidget instanceof TextField)
                {
                    clippedwidget.handler.onKeyDown(i);
                    return true;
                }
            }
            catch(Exception ex) { }

        return false;
    }

    /**
     * Same search as forwardKeyPress, delivering onKeyUp.
     */
    public final boolean forwardKeyRelease(int i)
    {
        for(int j = 0; j < children.size(); j++)
            try
            {
                ClippedWidget clippedwidget = (ClippedWidget)children.elementAt(j);
                if(clippedwidget.active && clippedwidget instanceof TextField)
                {
                    clippedwidget.handler.onKeyUp(i);
                    return true;
                }
            }
            catch(Exception ex) { }

        return false;
    }

    /**
     * Hides each child, then the host; a failing child is skipped so the rest still hide.
     */
    public final void hideAll()
    {
        try
        {
            for(int i = 0; i < children.size(); i++)
                try
                {
                    ((ClippedWidget)children.elementAt(i)).hide();
                }
                catch(Exception ex) { }

            hide();
        }
        catch(Exception ex) { }
    }

    /**
     * Does in one call what beforeTick, tickChildren and the first step of afterTick do, without
     * the key update or the hit-region rebuild.
     */
    public final void updateAll()
    {
        try
        {
            releaseAnimator();
            for(int i = 0; i < children.size(); i++)
                try
                {
                    ((ClippedWidget)children.elementAt(i)).startWorkers();
                }
                catch(Exception ex) { }

            startWorkers();
        }
        catch(Exception ex) { }
    }

    /**
     * True only while a Mover exists and reports movement.
     */
    public final boolean isAnimating()
    {
        return animator != null && animator.isMoving();
    }

    /**
     * Re-initialises each child and resets its handler, then the host itself; a child that throws
     * is skipped so the others are still reset.
     */
    public final void stopAll()
    {
        try
        {
            for(int i = 0; i < children.size(); i++)
            {
                try
                {
                    ClippedWidget clippedwidget = (ClippedWidget)children.elementAt(i);
                    clippedwidget.init();
                    clippedwidget.handler.onReset();
                }
                catch(Exception ex) { }
            }

            init();
            handler.onReset();
        }
        catch(Exception ex) { }
    }

    /**
     * Moves focus from the first active child to the next TextField in reading order. It clears
     * that child's active flag, sorts the children by position, and walks forward with
     * wrap-around; coming back to the start means no other TextField exists and nothing gets
     * focus. bringToFront then makes the found field active and topmost. With no active child,
     * nothing changes.
     */
    public final void focusNext()
    {
        ClippedWidget clippedwidget = null;
        for(int i = 0; i < children.size(); i++)
        {
            if(!((ClippedWidget)children.elementAt(i)).active)
                continue;
            clippedwidget = (ClippedWidget)children.elementAt(i);
            clippedwidget.active = false;
            // Sorting reorders the same list that sets hit-test order, so after this the topmost
            // child is the last in reading order until bringToFront runs.
            sortByPosition(children);
            int j = children.indexOf(clippedwidget);
            do
            {
                j++;
                if(j >= children.size())
                    j = 0;
                // went all the way round without finding another text field
                if(children.elementAt(j).equals(clippedwidget))
                {
                    clippedwidget = null;
                    break;
                }
                if(children.elementAt(j) instanceof TextField)
                {
                    clippedwidget = (ClippedWidget)children.elementAt(j);
                    break;
                }
            } while(true);
            break;
        }

        bringToFront(clippedwidget);
    }

    /**
     * Adds a zero-size Button and returns it; like the other add methods it relies on addChild to
     * ignore a widget already present.
     */
    public final Button addLabel(int i, int j, String s, ComponentHost componenthost, int k, int l)
    {
        Button label = new Button(i, j, 0, 0, s, componenthost, k, l);
        addChild(label);
        return label;
    }

    public final MapCursor addButton(int i, int j, String s, ComponentHost componenthost, int k, int l, int i1)
    {
        MapCursor lineedit = new MapCursor(i, j, 0, 0, s, componenthost, 1011, 20, 19);
        addChild(lineedit);
        return lineedit;
    }

    public final CheckBox addWidget(int i, int j, String s, ComponentHost componenthost, int k)
    {
        CheckBox checkbox = new CheckBox(i, j, s, componenthost, k);
        addChild(checkbox);
        return checkbox;
    }

    public final ListPanel addPanel(int i, int j, int k, int l, ActionData actiondata, ComponentHost componenthost, int i1)
    {
        ListPanel combo = new ListPanel(i, j, k, l, actiondata, componenthost, i1, true);
        addChild(combo);
        return combo;
    }

    public final MenuButton addList(int i, int j, String s, ComponentHost componenthost, ChoiceList popup)
    {
        MenuButton listitem = new MenuButton(i, j, s, componenthost, popup);
        addChild(listitem);
        return listitem;
    }

    /**
     * Same as addTextField with the sixth constructor argument fixed at -11.
     */
    public final TextField addCheckbox(int i, int j, int k, String s, ComponentHost componenthost, int l)
    {
        TextField lineedit = new TextField(i, j, k, s, componenthost, -11, l);
        addChild(lineedit);
        return lineedit;
    }

    public final TextField addTextField(int i, int j, int k, String s, ComponentHost componenthost, int l, int i1)
    {
        TextField lineedit = new TextField(i, j, k, s, componenthost, l, i1);
        addChild(lineedit);
        return lineedit;
    }

    /**
     * Starts a slide on one axis: phases 0 and 1 use x (Mover axis 0), 2 and 3 use y (axis 1). The
     * current coordinate goes into the Mover before the host jumps to the offset, +y for phases 0
     * and 2 and -y for 1 and 3, so nudge(50, 1) stores the old x and sets x to -50. Any other
     * phase leaves animator and position unchanged.
     */
    public final void nudge(int y, byte phase)
    {
        switch(phase)
        {
        default:
            break;

        case 1: // '\001'
            animator = new Mover(this, (byte)0, this.x);
            this.x = (short)-y;
            break;

        case 2: // '\002'
            animator = new Mover(this, (byte)1, this.y);
            this.y = (short)y;
            break;

        case 3: // '\003'
            animator = new Mover(this, (byte)1, this.y);
            this.y = (short)-y;
            break;

        case 0: // '\0'
            animator = new Mover(this, (byte)0, this.x);
            this.x = (short)y;
            break;
        }
    }

    @Override
    public final void setSize(int x, int i)
    {
        super.setSize(x, i);
    }

    /**
     * Null and duplicates are ignored, so a widget appears at most once and bringToFront's
     * remove-then-append keeps it that way.
     */
    public final void addChild(ClippedWidget clippedwidget)
    {
        if(clippedwidget != null && !children.contains(clippedwidget))
            children.addElement(clippedwidget);
    }

    /**
     * Same search as forwardKeyPress; with no active TextField the character is left unconsumed
     * and false is returned.
     */
    public final boolean forwardCharInput(char c)
    {
        for(int i = 0; i < children.size(); i++)
            try
            {
                ClippedWidget clippedwidget = (ClippedWidget)children.elementAt(i);
                if(clippedwidget.active && clippedwidget instanceof TextField)
                {
                    clippedwidget.handler.onCharTyped(c);
                    return true;
                }
            }
            catch(Exception ex) { }

        return false;
    }

    /**
     * Builds a MultiLineTextField with the same fixed -11 as addCheckbox.
     */
    public final MultiLineTextField addEditBox(int i, int j, int k, String s, ComponentHost componenthost, int l)
    {
        MultiLineTextField textarea = new MultiLineTextField(i, j, k, s, componenthost, -11, l);
        addChild(textarea);
        return textarea;
    }

    /**
     * When the removed widget is the modal dialog, modalDialog is cleared and, for a PopupGroup,
     * its members leave the list too.
     */
    public final void removeChild(ClippedWidget clippedwidget)
    {
        if(clippedwidget != null)
        {
            children.removeElement(clippedwidget);
            if(modalDialog != null && clippedwidget.equals(modalDialog))
            {
                if(modalDialog instanceof PopupGroup)
                {
                    Vector vector = ((PopupGroup)clippedwidget).members;
                    for(int i = 0; i < vector.size(); i++)
                        children.removeElement((ClippedWidget)vector.elementAt(i));

                }
                modalDialog = null;
            }
        }
    }

    /**
     * Appends the widget as topmost and marks it active. If it belongs to another host, that host
     * brings it forward as well, and that host's last child, taken after the nested call, is then
     * moved to the end of this list too.
     */
    public final void bringToFront(ClippedWidget clippedwidget)
    {
        if(clippedwidget != null)
        {
            children.removeElement(clippedwidget);
            children.addElement(clippedwidget);
            clippedwidget.active = true;
            if(clippedwidget.host != null && clippedwidget.host != this)
            {
                clippedwidget.host.bringToFront(clippedwidget);
                ClippedWidget clippedwidget1 = clippedwidget.host.lastItem();
                children.removeElement(clippedwidget1);
                children.addElement(clippedwidget1);
            }
        }
    }

    /**
     * Starts a press at screen point (i, j). All children are deactivated, then the topmost child
     * whose controller accepts the press (pressAt not negative) is brought to the front, which
     * makes it active. Afterwards a modal dialog or expanded panel other than the hit child is
     * closed, and a press that hits neither a child nor the host closes both.
     */
    public final void handleMouseUp(int i, int j)
    {
        if(super.touch != null)
            super.touch.pressPos = BaseWidget.packPoint(i, j);
        ClippedWidget clippedwidget = null;
        boolean missed = false;
        try
        {
            for(int k = children.size() - 1; k >= 0; k--)
            {
                clippedwidget = (ClippedWidget)children.elementAt(k);
                clippedwidget.active = false;
            }

            boolean hit = false;
            for(int l = children.size() - 1; l >= 0; l--)
            {
                clippedwidget = (ClippedWidget)children.elementAt(l);
                TouchController touchcontroller = clippedwidget.touch;
                if(touchcontroller != null && touchcontroller.pressAt(i - clippedwidget.x, j - clippedwidget.y) >= 0)
                {
                    bringToFront(clippedwidget);
                    hit = true;
                    break;
                }
            }

            // neither a child nor this host was pressed
            missed = !hit && (super.touch == null || super.touch.pressAt(i - x, j - y) < 0);
        }
        catch(Exception exception)
        {
        }
        catch(Throwable throwable)
        {
            // An Error or other non-Exception Throwable runs the same closing and clearing before
            // being rethrown; an Exception is swallowed and continues below with missed still
            // false.
            if(modalDialog != null && (clippedwidget == null || !modalDialog.equals(clippedwidget)))
            {
                if(clippedwidget instanceof PopupGroup)
                {
                    Vector vector = ((PopupGroup)clippedwidget).members;
                    for(int j1 = 0; j1 < vector.size(); j1++)
                        children.removeElement((ClippedWidget)vector.elementAt(j1));

                }
                removeChild(modalDialog);
            }
            if(openPanel != null && (clippedwidget == null || !openPanel.equals(clippedwidget)))
                dismissOpenPanel();
            if(pendingAction != null)
                pendingAction.reset();
            openPanel = null;
            pendingField = null;
            hoverOwner = null;
            pendingAction = null;
            throw throwable;
        }
        if(missed)
        {
            if(modalDialog != null)
                removeChild(modalDialog);
            if(openPanel != null)
                dismissOpenPanel();
        } else
        {
            // The dialog and panel survive only when they are the child that was hit; if that
            // child is itself a PopupGroup, its members leave the list before the dialog is
            // removed.
            if(modalDialog != null && (clippedwidget == null || !modalDialog.equals(clippedwidget)))
            {
                if(clippedwidget instanceof PopupGroup)
                {
                    Vector vector2 = ((PopupGroup)clippedwidget).members;
                    for(int k1 = 0; k1 < vector2.size(); k1++)
                        children.removeElement((ClippedWidget)vector2.elementAt(k1));

                }
                removeChild(modalDialog);
            }
            if(openPanel != null && (clippedwidget == null || !openPanel.equals(clippedwidget)))
                dismissOpenPanel();
        }
        // pendingField is cleared on every press, so it only lasts from one release to the next
        // press.
        if(pendingAction != null)
            pendingAction.reset();
        openPanel = null;
        pendingField = null;
        hoverOwner = null;
        pendingAction = null;
    }

    /**
     * When set, the screen loop draws only the screens, not their children (a screen that covers
     * everything with its own drawing sets it).
     */
    public static boolean hideChildren = false;

    /** The topmost child, or null when there are none. */
    public final ClippedWidget lastItem()
    {
        return children.isEmpty() ? null : (ClippedWidget)children.lastElement();
    }

    /** A host has no per-frame state beyond startWorkers; ScreenManager redeclares it. */
    @Override
    public void update()
    {
    }

    /**
     * First of the three tick steps of GameCanvasInput: lets a running Mover advance and drops it
     * once it has arrived.
     */
    public final void beforeTick()
    {
        try
        {
            releaseAnimator();
        }
        catch(Exception ex) { }
    }

    /** Second tick step: every child's startWorkers, each guarded so one failure skips only it. */
    public final void tickChildren()
    {
        for(int i = 0; i < children.size(); i++)
            try
            {
                ((ClippedWidget)children.elementAt(i)).startWorkers();
            }
            catch(Exception ex) { }
    }

    /**
     * Last tick step: the host's own startWorkers, then the key state moves on one frame and the
     * hit regions of the children and the host are rebuilt from getButtons. Regions are not
     * rebuilt while a press on that widget is held, so a press is released against the regions it
     * started on.
     */
    public final void afterTick()
    {
        try
        {
            startWorkers();
        }
        catch(Exception ex)
        {
            Util.logException(ex);
        }
        keyInput.update();
        for(int i = 0; i < children.size(); i++)
            try
            {
                ClippedWidget clippedwidget = (ClippedWidget)children.elementAt(i);
                if(clippedwidget.touch == null || clippedwidget.touch.selected < 0)
                    clippedwidget.buildEvents();
            }
            catch(Exception ex) { }
        if(touch == null || touch.selected < 0)
            buildEvents();
    }

    /**
     * Callbacks each subclass supplies; the From forms also receive the Listener that sent them.
     */
    public abstract void onEvent(int i, Object obj);

    public abstract void onEventFrom(int i, Object obj, Listener listener);

    public abstract void onCommand(int i, Object obj);

    public abstract void onCommandFrom(int i, Object obj, Listener listener);
}
