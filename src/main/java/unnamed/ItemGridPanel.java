/*
 * A tabbed shop panel that shows a server-sent list of goods as a grid three cells wide. The
 * constructor picks tab labels and a list code per tab from the shop type. refreshTab asks
 * GameClient for a tab's list and marks that tab pending; readList and readGoods then fill
 * GameClient.entities, and buildTab copies them into that tab's items, buttons, cells and grid.
 * render, getButtons, handleInput and startWorkers all act on the tab selected in tabBoard and
 * skip the grid while that tab is pending. Event codes tie them together: 1001 changes tab, 2000+i
 * opens item i in a ShopItemPanel, and 3000+i shows its tooltip.
 */
package unnamed;

import java.util.Vector;

public final class ItemGridPanel extends TeamPanel{

	/**
	 * Size of one grid cell in pixels. buildTab makes the visible grid three cells by three (288 x
	 * 150), and render places the cell at row i, column j at (j*cellWidth, i*cellHeight).
	 */
	public int cellWidth = 96, cellHeight = 50;

	public Board tabBoard;

	/**
	 * List code of the tab being shown. refreshTab overwrites it from tabTypes; it decides which
	 * request refreshTab sends and is handed to ShopItemPanel.
	 */
	public byte type;
	public String tabLabels[];
	/**
	 * List code per tab index. readList compares it with an incoming code to decide whether this
	 * open panel owns that list.
	 */
	public byte tabTypes[];

	public int gridTop;

	/**
	 * Per tab, true from refreshTab's request until buildTab fills the tab. While true, the grid
	 * is not drawn, gets no regions and is not updated.
	 */
	public boolean pendingLoad[];
	public SlotGrid grids[];
	/**
	 * Per-tab arrays that stay null until buildTab fills the tab; index k in items, itemButtons
	 * and itemCells belongs to the same goods entry.
	 */
	public Item items[][];

	public Button itemButtons[][];
	public ScrollBar itemCells[][];

	/**
	 * tabIndex is the tab to open first. For codes 8 and 20, a negative value picks the alternate
	 * labels and tab 0.
	 */
	public ItemGridPanel(ScreenManager screenManager, byte itemType, String title, int tabIndex) {
		super(screenManager, new String[] { title });

		int boardHeight;

		setSize(width, height + 5);
		type = itemType;

		switch (itemType) {

		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
			tabLabels = Strings.shopTabsBasic;

			// Tab 0 lists code 5 and tab 1 lists code 3, which matches readList putting code 3 on
			// tab 1.
			tabTypes = new byte[] { 5, 3 };

			boardHeight = 87;

			break;

		case 8:
		case 20:

			if (tabIndex < 0) {

				tabLabels = Strings.shopTabsAlternate;
				tabIndex = 0;
			} else {
				tabLabels = Strings.shopTabsPaged;
			}

			// Paged shops use the same code on every tab; refreshTab sends the tab as a page
			// number (index + 1).
			tabTypes = new byte[] { itemType, itemType, itemType, itemType, itemType };
			boardHeight = 57;
			break;

		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
			tabLabels = Strings.shopTabsPaged;

			tabTypes = new byte[] { itemType, itemType, itemType, itemType, itemType };
			boardHeight = 57;
			break;

		case 18:
		case 19:
		case 30:
		case 37:
		case 38:
			tabLabels = Strings.shopTabsMixed;
			// Any of these five codes opens the same tab set, so opening code 30 still shows 18,
			// 30, 19, 37 and 38 as tabs 0 to 4.
			tabTypes = new byte[] { 18, 30, 19, 37, 38 };

			boardHeight = 57;

			break;
			
		default:
			
			boardHeight = 87;
			
			break;
		}

		owner = screenManager;
		expanded = false;

		tabBoard = new Board(new ActionData(1001, tabLabels),
				5, getDefaultHeight(), width - 8 - 2, 23, boardHeight, this);

		// The grid starts 5 pixels below the title area; buildTab adds further offsets below this.
		gridTop = getDefaultHeight() + 5;

		pendingLoad = new boolean[tabLabels.length];
		items = new Item[tabLabels.length][];
		itemButtons = new Button[tabLabels.length][];
		itemCells = new ScrollBar[tabLabels.length][];
		grids = new SlotGrid[tabLabels.length];

		tabBoard.select(tabIndex);

		// Building before refreshTab lets goods that readList already put into GameClient.entities
		// fill the first tab, so refreshTab finds items and sends no second request.
		buildTab(tabBoard.selection.index);

		refreshTab();

	}
	
	@Override
	public final void render(ScreenRenderer gc){
		
		super.render(gc);

		// Only the first choice page shows the tab board and grid.
		if (choices.selected == 0) {

			tabBoard.render(gc);

			if(pendingLoad[tabBoard.selection.index]){
				return;
			}

			// A built but empty tab shows the empty-shop message instead of cells, with a
			// different text for code 19, and only while the avatar's waitState is 0.
			if (grids[tabBoard.selection.index].rows == 0
					&& Avatar.getInstance().waitState == 0) {

				TextRenderer.drawTextRepeated(TextRenderer.STYLE_LARGE,gc,
						type == 19 ? Strings.emptyShopMessageAlt
								: Strings.emptyShopMessage, width / 2, height / 2 + 10,
								2, -2560, 1, 1, 3);

				return;

			}

			drawClipped(gc, grids[tabBoard.selection.index]);

			int index = 0;

			// Cells go row by row with a running index, and both loops stop once the index reaches
			// the item count. For example, 7 goods give 3 rows, and only one cell is drawn in the
			// last row.
			for (int i = 0; i < grids[tabBoard.selection.index].rows; i++) {
				int cellY = i * cellHeight;
				for (int j = 0; j < grids[tabBoard.selection.index].columns; j++) {
					int cellX = j * cellWidth;

					// Rows scrolled out of view are skipped, but index still advances, so later
					// cells keep their own item.
					if (grids[tabBoard.selection.index].isVisible(i)) {

						gc.setColorById(ColorCodes.getPrimaryColor());
						drawFrameSized(gc, cellX, cellY, cellWidth - 3, 50 - 3,
								-12,380,-12);
						gc.resetColor();

						TileItemRenderer.drawItemSimple(gc, cellX + 5, cellY + 5,
								items[tabBoard.selection.index][index],
								selectedIndex==index
										);

						// The translation is saved so it can be restored after drawing the
						// quantity and button relative to the button.
						int savedX = gc.translateX;
						int savedY = gc.translateY;

						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL,gc,
								Util.truncate(items[tabBoard.selection.index][index]
										.getName(), 28), cellX + 5, cellY + 39, 0, -6488,
								-10275328);

						// Draw the quantity and the button relative to the button's position.
						setOrigin(gc, savedX
						+ itemButtons[tabBoard.selection.index][index].x, savedY
						+ itemButtons[tabBoard.selection.index][index].y);

						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, gc,
								Strings.quantityLabel
								+ " "
								+ Util
								.formatNumber(items[tabBoard.selection.index][index]
										.getQuantity()), 0, -6,
										0,
										-1,
								-11184811);

						itemButtons[tabBoard.selection.index][index]
									.render(gc);

						setOrigin(gc, savedX, savedY);

					}

					index++;

					if (index >= itemButtons[tabBoard.selection.index].length) {
						break;
					}

				}

				if (index >= itemButtons[tabBoard.selection.index].length) {
					break;
				}

			}

			drawContent(gc);
			grids[tabBoard.selection.index].drawScrollIndicator(gc, -11,-11);
		}
	}

	public int selectedIndex = -1, openedIndex = -1;

	@Override
	public final void handleInput(Event2 ev, int pX, int pY){

		super.handleInput(ev, pX, pY);

		if (choices.selected == 0) {

			// Both indices are reset on every event, so the highlight render draws for
			// selectedIndex lasts only until the next event.
			openedIndex = -1;
			
			selectedIndex = -1;

			if (!pendingLoad[tabBoard.selection.index]) {

				// Codes from 3000 show an item's tooltip, codes from 2000 open the item.
				if (ev.id >= 3000) {
					selectedIndex = ev.id
							- 3000;

					Item tmpItem = items[tabBoard.selection.index][selectedIndex];

					// Places the tooltip relative to the button inside the grid, shifted 5 pixels
					// left (-35 + 30) and 9 up, and moved up by the scroll offset current so it
					// follows scrolled cells.
					int popupX = grids[tabBoard.selection.index].x
							+ itemButtons[tabBoard.selection.index][selectedIndex].x - 35 + 30;
					int popupY = grids[tabBoard.selection.index].y
							+ itemButtons[tabBoard.selection.index][selectedIndex].y
							- grids[tabBoard.selection.index].current - 9;

					modalDialog = TileItemRenderer.createItemTooltip(this, popupX, popupY, 28,
							 tmpItem);
				} else if (ev.id >= 2000) {

					openedIndex = ev.id - 2000;

					// Opening an item pushes a ShopItemPanel over this one, carrying the current
					// list code.
					ShopItemPanel shop = new ShopItemPanel(owner,
							items[tabBoard.selection.index][openedIndex], type);

					owner.push(shop);

				}

			}

			if (ev.id == 1001) {

				// The tab board reports its selected index; a negative value leaves the tab
				// unchanged.
				int idx = ev.source.selectedIndex;

				if (idx >= 0) {

					tabBoard.select(idx);

					refreshTab();
				}

			}

		}

	}

	@Override
	public final Vector getButtons() {
		Vector u = super.getButtons();

		if (choices.selected == 0) {

			// While the tab's list is loading, only the tab board is clickable.
			if (pendingLoad[tabBoard.selection.index]) {

				u.addElement(tabBoard.toEvent());

				return u;

			} else {
				if (itemButtons[tabBoard.selection.index] != null) {

					int i = 0;
					for (i = 0; i < itemButtons[tabBoard.selection.index].length; i++) {

						// Screen position of the cell: grid origin plus button offset, minus the
						// grid's scroll offset current.
						int cellX = grids[tabBoard.selection.index].x
								+ itemButtons[tabBoard.selection.index][i].x;
						int cellY = grids[tabBoard.selection.index].y
								+ itemButtons[tabBoard.selection.index][i].y
								- grids[tabBoard.selection.index].current;

						// Only cells fully inside the visible grid area get regions.
						if (Util.contains(grids[tabBoard.selection.index].x,
								grids[tabBoard.selection.index].y,
								grids[tabBoard.selection.index].x
								+ grids[tabBoard.selection.index].width,
								grids[tabBoard.selection.index].y
								+ grids[tabBoard.selection.index].height, cellX,
								cellY)) {

							// The bottom-right corner must also be inside, so partly scrolled
							// cells are not clickable.
							if (Util
									.contains(
											grids[tabBoard.selection.index].x,
											grids[tabBoard.selection.index].y,
											grids[tabBoard.selection.index].x
											+ grids[tabBoard.selection.index].width,
											grids[tabBoard.selection.index].y
											+ grids[tabBoard.selection.index].height,
											cellX
											+ itemButtons[tabBoard.selection.index][i].width,
											cellY
											+ itemButtons[tabBoard.selection.index][i].height)) {

								// The cell is moved to the region's position so its update in
								// startWorkers tracks presses where the cell is now.
								itemCells[tabBoard.selection.index][i].x = (short) (cellX);
								itemCells[tabBoard.selection.index][i].y = (short) (cellY);

								Event2 o = new Event2(2000 + i, (short) cellX, (short) cellY, (short) cellX
										+ itemCells[tabBoard.selection.index][i].width, (short) cellY
										+ itemCells[tabBoard.selection.index][i].height,
										itemCells[tabBoard.selection.index][i], this);

								u.addElement(o);

								// The tooltip region is 28 x 28, placed 35 pixels left of and 9
								// above the cell's top-left corner.
								u.addElement(new Event2(3000 + i, cellX - 35, cellY- 9, cellX - 35 +28,
										cellY- 9 +28, grids[tabBoard.selection.index], this));

							}

						}

					}

				}

				u.addElement(tabBoard.toEvent());

				// Region 1002 covers the whole visible grid, with the grid as its source.
				u.addElement(new Event2(1002, grids[tabBoard.selection.index].x,
						grids[tabBoard.selection.index].y, grids[tabBoard.selection.index].x
						+ grids[tabBoard.selection.index].width,
						grids[tabBoard.selection.index].y
						+ grids[tabBoard.selection.index].height, grids[tabBoard.selection.index], this));

			}

		}

		return u;
	}

	@Override
	public final void setSelected( int i2) {

		super.setSelected(i2);

		// tabBoard is null until the constructor assigns it, so calls made before that do nothing
		// here.
		if (tabBoard != null && choices.selected == 0) {

			tabBoard.select(tabBoard.selection.index);
			
			refreshTab();
		}

	}

	/**
	 * Fills tab i from GameClient.entities, but only while the selected tab has no items. The grid
	 * gets ceilDiv(n, 3) rows; for example, 10 goods give 4 rows.
	 */
	public final void buildTab(int i) {
		if (items[tabBoard.selection.index] == null) {

			pendingLoad[i] = false;

			Vector hk = GameClient.getInstance2().entities;

			items[i] = new Item[hk.size()];

			// The grid sits at x 7, 25 pixels below gridTop. It shows a 3 x 3 cell window, scrolls
			// by one cell height and has three columns.
			grids[i] = new SlotGrid((byte) 1, 7, gridTop + 3 + 24 - 2, cellWidth * 3,
					cellHeight * 3, cellHeight, Util.ceilDiv(items[i].length, 3),
					3);

			itemButtons[i] = new Button[items[i].length];

			itemCells[i] = new ScrollBar[items[i].length];

			int idxc = 0;

			for (int y = 0; y < grids[i].rows; y++) {

				int gCursorY = cellHeight * y;

				for (int x = 0; x < grids[i].columns; x++) {

					int gCursorX = cellWidth * x;

					items[i][idxc] = (Item) GameClient.getInstance2().entities.elementAt(idxc);

					// Each button sits 40, 14 pixels into its cell and carries action 1000 with
					// the item id.
					itemButtons[i][idxc] = new Button(gCursorX + 40, gCursorY + 14, 0, 0, "", this, 1000,
							items[i][idxc].getId());

					itemCells[i][idxc] = new Cell((byte) 1, 0, 0,
							itemButtons[i][y].width,
							(short) itemButtons[i][y].height, (short) itemButtons[i][y].height,
							1, grids[i]);

					idxc++;

					if (idxc >= itemButtons[i].length) {
						break;
					}

				}

				if (idxc >= itemButtons[i].length) {
					// Stops once every item is placed; an empty list gives 0 rows, so nothing is
					// built.
					return;
				}

			}

		}

	}

	@Override
	public final void startWorkers() {
		super.startWorkers();

		if (choices.selected == 0) {
			tabBoard.update();
			
			if(pendingLoad[tabBoard.selection.index]){
				return ;
			}

			grids[tabBoard.selection.index].update();

			for (int i = 0; i < itemButtons[tabBoard.selection.index].length; i++) {

				itemButtons[tabBoard.selection.index][i].startWorkers();
				itemCells[tabBoard.selection.index][i].update();

				// A button is highlighted while its cell has a pendingIndex other than -1.
				if (itemCells[tabBoard.selection.index][i].pendingIndex != -1) {
					itemButtons[tabBoard.selection.index][i].highlighted = true;
				} else {
					itemButtons[tabBoard.selection.index][i].highlighted = false;
				}

			}

			// The cursor is moved only when GameClient mode2 is 3 and the list code is 4 or 5.
			if (GameClient.getInstance2().mode2 != 3) {
				return;
			}

			if (type != 4 && type != 5) {
				return;
			}

			if ( GameClient.getInstance2().positionIndex==0) {

				// positionIndex 0 puts the cursor 80 pixels into the panel; 1 puts it near the
				// top-right corner.
				int cursorX = x + 80;
				int cursorY = y + 80;

				Game.getInstance().cursor.moveTo(cursorX ,cursorY);
			} else if( GameClient.getInstance2().positionIndex==1 ){
				Game.getInstance().cursor.moveTo(x + width- 10,y + 10);
			}

			Game.getInstance().cursor.visible=true;

		}

	}

	/**
	 * The goods of a shop reply into GameClient.entities: short n, then per item Item.readFrom,
	 * the currency it is sold in (byte: 0, 1, 2, 3, 4 or 7, the Item.currencyN that ShopItemPanel
	 * reads), the unit price (int), the stock left (int, -1 unlimited) and the offer size (int).
	 */
	public static Vector readGoods(Packet packet) throws java.io.IOException {
		Vector goods = new Vector();
		int count = packet.readShort();
		for (int i = 0; i < count; i++) {
			Item item = new Item();
			item.readFrom(packet);
			int currency = packet.readByte();
			int price = packet.readInt();
			item.price = price;
			// The price goes into the one currency field that matches the byte, and the other five
			// are set to 0. For example, currency 2 with price 500 sets currency2 to 500; a byte
			// outside the six values leaves all six at 0, though price is still set.
			item.currency0 = currency == 0 ? price : 0;
			item.currency1 = currency == 1 ? price : 0;
			item.currency2 = currency == 2 ? price : 0;
			item.currency3 = currency == 3 ? price : 0;
			item.currency4 = currency == 4 ? price : 0;
			item.currency7 = currency == 7 ? price : 0;
			item.stock = packet.readInt();
			// The offer size is clamped to at least 1.
			item.maxStock = Math.max(1, packet.readInt());
			goods.addElement(item);
		}
		// Replaces the shared list that buildTab reads.
		GameClient.getInstance2().entities = goods;
		return goods;
	}

	/** The codes of the shop lists this panel requests with 50 (sendIntPacket); the others page with 51. */
	public static boolean isListCode(int code) {
		return code == 3 || code == 5 || code == 18 || code == 19 || code == 30 || code == 37 || code == 38;
	}

	/**
	 * A shop list from the server (reply 50: int code, or 51: int code, int page; then the title
	 * and readGoods; the code is read by the caller): the open panel of that shop fills the tab
	 * of that list if it is the one shown (a tab left meanwhile asks again when it is shown);
	 * else a panel of that shop opens on that tab.
	 */
	public static void readList(int code, Packet packet, boolean paged) throws java.io.IOException {
		int page = paged ? packet.readInt() : 0;
		String title = packet.readString();
		readGoods(packet);
		ItemGridPanel open = (ItemGridPanel) PacketHandler.find(ItemGridPanel.class);
		// Paged replies carry a 1-based page, so page 3 maps to tab 2. Unpaged code 3 maps to tab
		// 1 and a mixed code to its position; any other code maps to tab 0.
		int tab = paged ? page - 1 : code == 3 ? 1 : 0;
		int[] mixed = {18, 30, 19, 37, 38};
		for (int i = 0; !paged && i < mixed.length; i++) {
			if (mixed[i] == code) {
				tab = i;
			}
		}
		// A new panel opens when none is open, the tab is out of range, or that tab lists a
		// different code. Otherwise the tab is rebuilt only if it is the one shown.
		if (open == null || tab >= open.tabTypes.length || open.tabTypes[tab] != code) {
			PacketHandler.open(new ItemGridPanel(PacketHandler.manager(), (byte) code, title, tab));
		} else if (open.tabBoard.selection.index == tab) {
			open.buildTab(tab);
		}
	}

	public final void refreshTab() {
		
		// Switching tabs clears the tooltip and open selections, because the indices belong to the
		// previous tab's items.
		selectedIndex = openedIndex = -1;
		type = tabTypes[tabBoard.selection.index];

		// A tab that is already built is shown from memory without a new request.
		if (items[tabBoard.selection.index] != null) {

			return;

		}

		pendingLoad[tabBoard.selection.index] = true;

		GameClient.getInstance2();
		
		// Request the items of the current tab.
		switch(type){
		
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
			
			GameClient.sendIntPair(type,tabBoard.selection.index+1);

			return ;
		
		}

		GameClient.sendIntPacket(type);

	}

}
