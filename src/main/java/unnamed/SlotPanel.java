/*
 * Extends a team panel so that, while choice 1 is active, it shows a tab menu over two equipment
 * sets held by the avatar. Each set is drawn through five slot grids together with a sprite
 * preview and the avatar's name. Tapping a grid cell maps it to a fixed index of the set's item
 * array and may open an item tooltip. When `allowAll` is off, only items in `allowedItems` give a
 * tooltip and the rest are covered. The static helpers put held items back into the avatar's
 * arrays by their container and index, which `getSourceArray` assigns.
 */
package unnamed;

import java.util.Vector;

public class SlotPanel extends TeamPanel {

	public int	selectedTab;
	
	public ButtonMenu	tabs;
	
	/**
	 * Indexed as [tab][grid]. The constructor gives tabs 0 and 1 the same five grids and leaves
	 * any further tab rows null.
	 */
	public SlotGrid slots2[][];
	/**
	 * The constructor reads this after field initialisation, so the grid geometry is fixed at 32
	 * px cells once built.
	 */
	public int cellSize = 32;
	
	public Board board;

	/**
	 * Which worn items the slot tabs offer: with allowAll every item can be picked; otherwise only
	 * the items in allowedItems, and the others are drawn covered. A screen that works on some
	 * kinds of item only fills allowedItems and clears allowAll.
	 */
	public boolean allowAll = true;
	public Vector allowedItems = new Vector();
	
	
	 public SlotPanel( ScreenManager parent, String[] options) {
        super( parent, options);
        
        setSize(width, height + 10);
        
         ActionData actionData = new ActionData(500);
        actionData.labels = Strings.slotTabLabels;
		// The tab menu reports its taps with id 500, which handleInput picks up. The grids start 8
		// + 53 px right of the menu's left edge.
		int offsetx = (tabs = new ButtonMenu(actionData, width, 1, getDefaultHeight() - 3, 87, getContentY() + 6, 33, this)).getLeft() + 8;
		Game.getInstance();
		offsetx += 53;
		// Together with the next steps, the grids start 28 px below the default height.
		int offsety = getDefaultHeight() + 11;
		Game.getInstance();
		offsety += 17;
		slots2 = new SlotGrid[Strings.slotTabNames.length][];
		slots2[0] = new SlotGrid[5];
		// Grid 0 is a one-wide column of five cells and grid 1 is the same column 160 px to the
		// right. Grid 2 is a row of four cells on the fifth row between them, and grids 3 and 4
		// are single cells on the fourth row.
		slots2[0][0] = new SlotGrid((byte) 1, offsetx, offsety, cellSize, cellSize * 5, cellSize, 5, 1);
		slots2[0][1] = new SlotGrid((byte) 1, offsetx + 160, offsety, cellSize, cellSize * 5, cellSize, 5, 1);
		slots2[0][2] = new SlotGrid((byte) 1, offsetx + cellSize, offsety + cellSize * 4, cellSize * 4, cellSize, cellSize, 1, 4);
		slots2[0][3] = new SlotGrid((byte) 1, offsetx + cellSize, offsety + cellSize * 3, cellSize, cellSize, cellSize, 1, 1);
		slots2[0][4] = new SlotGrid((byte) 1, offsetx + cellSize * 4, offsety + cellSize * 3, cellSize, cellSize, cellSize, 1, 1);
		
		slots2[1] = new SlotGrid[5];
		slots2[1][0] = new SlotGrid((byte) 1, offsetx, offsety, cellSize, cellSize * 5, cellSize, 5, 1);
		slots2[1][1] = new SlotGrid((byte) 1, offsetx + 160, offsety, cellSize, cellSize * 5, cellSize, 5, 1);
		slots2[1][2] = new SlotGrid((byte) 1, offsetx + cellSize, offsety + cellSize * 4, cellSize * 4, cellSize, cellSize, 1, 4);
		slots2[1][3] = new SlotGrid((byte) 1, offsetx + cellSize, offsety + cellSize * 3, cellSize, cellSize, cellSize, 1, 1);
		slots2[1][4] = new SlotGrid((byte) 1, offsetx + cellSize * 4, offsety + cellSize * 3, cellSize, cellSize, cellSize, 1, 1);
		
	}
	    
    /**
     * Clears the selection in every grid of every non-null tab before marking the tapped one, so
     * at most one cell shows as selected.
     */
    private void selectSlot( ScrollBar slot, int s) {
        for(int i = 0;i < slots2.length;i++){
			if( slots2[i] != null){
				for(int j = 0;j < slots2[i].length;j++){
					if( slots2[i][j] != null) slots2[i][j].selectedIndex = -1;
				}
			}
		}
     slot.selectedIndex = s;
    }
    
    /**
     * Only the first entry is handled. The item goes back into the avatar array named by its
     * container, at its stored index, and the holder is then emptied.
     */
    public static void returnItem( Item s[]) {
        if( s != null && s[0] != null) { // prevent nulls from being inserted
            Avatar a = Avatar.getInstance();
            Item i2[] = a.getSlotArray( s[0].container);
            i2[s[0].index] = s[0];
            s[0] = null;
        }
    }
    
    /**
     * Same as returnItem, but for every non-null entry.
     */
    public static void returnAllItems( Item s[]) {
        if( s != null) {
             for( int i = 0; i < s.length; ++i) {
                if( s[i] != null) {
                    Item i2[] = Avatar.getInstance().getSlotArray( s[i].container);
                    i2[s[i].index] = s[i];
                    s[i] = null;
                }
            }
        }
    }
    
	@Override
	public void render(ScreenRenderer renderer) {
		try{
		super.render( renderer);
        if( choices.selected == 1) {
			tabs.drawBackground( renderer, 61);
			tabs.draw( renderer, x, y);
		
			// Tab 0 draws equipSlots and tab 1 draws secondarySlots; any other tab draws no grids.
			switch( tabs.selection.value) {
				case 0:
					drawSlots(renderer, Avatar.getInstance().equipSlots);
				break;
                
				case 1:
					drawSlots( renderer, Avatar.getInstance().secondarySlots);
				break;
			}
		}
		} catch (Exception e){
			Util.logError(e);
		}
	}	

	@Override
	public void handleInput(Event2 e, int ax, int ay) {
		
		try{
		super.handleInput(e, ax, ay);
        if( choices.selected == 1) {
			Item i[] = Avatar.getInstance().equipSlots;
            // Taps are resolved against the same array that render draws for the current tab.
            if( tabs.selection.value == 1)
            {
                i = Avatar.getInstance().secondarySlots;
            }
			Item l;
			// events 1010-1014 come from the slot grids, 500 from the tab menu
			switch( e.id)
			{
				case 500: {
					// A negative index means no menu entry was hit, so the tab stays as it is.
					int dir = e.source.selectedIndex;
					if(dir >= 0) tabs.select( dir);
					l = null;
				}
				break;
				// The left column maps to the even indices 0 to 8, the right column to the odd
				// indices 1 to 9, the bottom row to 10 to 13, and the single cells to 14 and 15.
				// An index outside a grid returns without opening a tooltip.
				case 1010:
					selectSlot( e.source, e.source.selectedIndex);
                    switch(e.source.selectedIndex)
                    {
                        case 0: l = i[0]; break;
                        case 1: l = i[2]; break;
                        case 2: l = i[4]; break;
                        case 3: l = i[6]; break;
                        case 4: l = i[8]; break;
                        default: return;
                    }
				break;
				case 1011:
					selectSlot( e.source, e.source.selectedIndex);
                    switch(e.source.selectedIndex)
                    {
                        case 0: l = i[1]; break;
                        case 1: l = i[3]; break;
                        case 2: l = i[5]; break;
                        case 3: l = i[7]; break;
                        case 4: l = i[9]; break;
                        default: return;
                    }
				break;
				case 1012:
					selectSlot( e.source, e.source.selectedIndex);
                    switch(e.source.selectedIndex)
                    {
                        case 0: l = i[10]; break;
                        case 1: l = i[11]; break;
                        case 2: l = i[12]; break;
                        case 3: l = i[13]; break;
                        default: return;
                    }
				break;
				case 1013:
					selectSlot( e.source, e.source.selectedIndex);
					l = i[14];
				break;
				case 1014:
					selectSlot( e.source, e.source.selectedIndex);
					l = i[15];
				break;
				default:
					l = null;
				break;
			}
			// With allowAll on, even an empty slot (l == null) is passed to the tooltip builder.
			if( allowAll || ( l != null && allowedItems.contains( l))) {
				modalDialog = TileItemRenderer.getTileItemTooltip( e, this, l);
			}
			}
		} catch (Exception ex){
			Util.logError(ex);
		}
	}

	@Override
	public Vector getButtons() {
        Vector v = super.getButtons();
        if( choices.selected == 1) {
			switch(tabs.selection.value)
			{
				case 0:
				case 1:
					// Grid i gets event id 1010 + i, so this order must match the cases in
					// handleInput.
					for(int i = 0;i < slots2[tabs.selection.value].length;i++){
						v.addElement(slots2[tabs.selection.value][i].createRegion( 1010 + i, this));
					}
					break;
					
			}
			// after the grids: the cells drawn over the tab column take their own taps
			v.addElement( tabs.createRegion());
        }
        return v;
    }
	
	@Override
	public final int getMode() {
		// The equipment view always reports mode 0.
		return choices.selected == 1? 0 : super.getMode();
	}
	
	public final void drawSlots(ScreenRenderer renderer, Item i[])
	{
		Item I = null;	
		try{
		for( int a=0; a < slots2[tabs.selection.value][0].rows; ++a) {
			SlotGrid slot = slots2[tabs.selection.value][0];
			// The row number picks the item: for example, row 2 of the left column shows i[4].
			switch( a) {
                                case 0:	I = i[0]; break;
                                case 1: I = i[2]; break;
                                case 2: I = i[4]; break;
                                case 3: I = i[6]; break;
                                case 4: I = i[8]; break;
			}
			TileItemRenderer.drawItemLabeled( renderer, slot.x, slot.y + slot.cellSize * a, I, a == slot.selectedIndex, Strings.leftSlotLabels[a]);
			// Vector.contains(null) is false unless a null was added to allowedItems, so empty
			// slots are also covered when allowAll is off.
			if( !allowAll && !allowedItems.contains( I)) {
                SlotGrid temp = slots2[tabs.selection.value][0];
				ImageTools.drawScaledRect( renderer, -13, 0, temp.x + 2, temp.y + temp.cellSize * a + 2, 25, 25 );
			}
		}
		for( int a=0; a < slots2[tabs.selection.value][1].rows; ++a) {
			SlotGrid slot = slots2[tabs.selection.value][1];
			switch( a) {
                                case 0:	I = i[1]; break;
                                case 1: I = i[3]; break;
                                case 2: I = i[5]; break;
                                case 3: I = i[7]; break;
                                case 4: I = i[9]; break;
			}
			TileItemRenderer.drawItemLabeled( renderer, slot.x, slot.y + slot.cellSize * a, I, a == slot.selectedIndex, Strings.rightSlotLabels[a]);
			if( !allowAll && !allowedItems.contains( I)) {
                SlotGrid temp = slots2[tabs.selection.value][1];
				ImageTools.drawScaledRect( renderer, -13, 0, temp.x + 2, temp.y + temp.cellSize * a + 2, 25, 25 );
			}
		}
		for( int a=0; a < slots2[tabs.selection.value][2].columns; ++a) {
			SlotGrid slot = slots2[tabs.selection.value][2];
			switch( a) {
                                case 0:	I = i[10]; break;
                                case 1: I = i[11]; break;
                                case 2: I = i[12]; break;
                                case 3: I = i[13]; break;
			}
			// The bottom row's cells step along x by the panel's cellSize, the same value the grid
			// was built with.
			TileItemRenderer.drawItemLabeled( renderer, slot.x + cellSize * a, slot.y, I, a == slot.selectedIndex, Strings.bottomSlotLabels[a]);
			if( !allowAll && !allowedItems.contains( I)) {
			    Element temp = slots2[tabs.selection.value][2];
				ImageTools.drawScaledRect( renderer, -13, 0, temp.x + cellSize * a + 2, temp.y + 2, 25, 25 );
			}
		}

		I = i[14];
		SlotGrid slot = slots2[tabs.selection.value][3];
		TileItemRenderer.drawItemLabeled( renderer, slot.x, slot.y, I, slot.selectedIndex == 0, Strings.extraSlotLabels[0]);
		if( !allowAll && !allowedItems.contains( I)) {
			Element temp = slots2[tabs.selection.value][3];
			ImageTools.drawScaledRect( renderer, -13, 0, temp.x + 2, temp.y + 2, 25, 25 );
		}
		Item i_rwep = i[15];
		slot = slots2[tabs.selection.value][4];
		TileItemRenderer.drawItemLabeled( renderer, slot.x, slot.y, i_rwep, slot.selectedIndex == 0, Strings.extraSlotLabels[1]);
		if( !allowAll && !allowedItems.contains( i_rwep)) {
			Element temp = slots2[tabs.selection.value][4];
			ImageTools.drawScaledRect( renderer, -13, 0, temp.x + 2, temp.y + 2, 25, 25 );
		}
		
		Avatar avatar = Avatar.getInstance();
		Game.getInstance();
		Game.getInstance();
		SpriteSet set = avatar.buildActions(i, false);
		// The preview is built from the array being drawn, so it follows the selected tab.
		// (tick/8)%2 switches between frames 0 and 1 every 8 ticks.
		Avatar.drawSpriteSet(renderer, 160, 130, set, (Game.getInstance().tick/8)%2, avatar.animFrame, false);
		avatar = Avatar.getInstance();
		Game.getInstance();
		Game.getInstance();
		avatar.drawName(renderer, 160, 80, 2);
		
		
		} catch (Exception e){
		Util.logError(e);}
	}
	
	/**
	 * In the equipment view the item's container is set to 2 or 3 for the current tab. Every item
	 * in that array then has its index renumbered to its position, which is what returnItem and
	 * returnAllItems rely on. On the last choice the container is 0 and the inventory array is
	 * returned.
	 */
	public final Item[] getSourceArray( Item i) {
        Item j[] = Avatar.getInstance().inventory;
        if( choices.selected == 1) {
            int type;
            if( getTabIndex() == 0) {
                j = Avatar.getInstance().equipSlots;
                type = 2;
            } else {
                j = Avatar.getInstance().secondarySlots;
                type = 3;
            }
            i.container = type;
            for( int a=0; a < j.length; ++a) {
                if( j[a] != null) j[a].index = a;
            }
        } else if( choices.selected == maxIndex()) {
            i.container = 0;
        }
        return j;
    }

    /** In the equipment view (tab 1) the page is the selected equipment set, elsewhere 0. */
    @Override
    public final int getSubTab() {
        return this.choices.selected == 1 ? this.getTabIndex() : 0;
    }

    /**
     * This is the equipment set shown: 0 for equipSlots and 1 for secondarySlots.
     */
    public final int getTabIndex() {
		return tabs.selection.value;
	}

	
}
