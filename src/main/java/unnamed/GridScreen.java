/*
 * Shows a fixed-size screen with nine numbered slots laid out three per row, marking the current
 * slot (the client's health value) and the grid's selected slot. Each cell's state picks its label
 * colour. The grid region built in getButtons reports clicks as event 5001. handleInput turns a
 * click on any other slot into a request packet.
 */
package unnamed;

import java.util.Vector;

public final class GridScreen extends BaseScreen
{
/*-[ Fields ]----------------------------------------------------------------*/    
	
	public SlotGrid grid;
	
	/**
	 * Nine entries are created in the constructor, and initGrid sizes the grid from this length.
	 */
	public GridCell[] cells;

	public int count;
	
	public int selected = -1;
	
/*-[ Screen Constructor ]----------------------------------------------------*/
	
	public GridScreen(ScreenManager manager)
	{
		owner = manager;

		final int W = 180;
		final int H = 150;

		setSize(W,H);
		expanded = false;
		
		cells = new GridCell[9];
		
		for(int i = 0; i < cells.length; i++)
		{
			cells[i] = new GridCell(0);
		}
		
		initGrid();
		
		SoundManager.getInstance().playSound(1);
	}
	
/*-[ Screen Layout ]---------------------------------------------------------*/

	@Override
	public final void render(ScreenRenderer renderer)
	{
		drawTextFrame(renderer, x, y, width, height, Strings.gridTitle, (byte) 2, expanded);
		
		drawClipped(renderer, grid);
		
		int index = 0;
		
		for(int r = 0; r < grid.cellCount; r++)
		for(int c = 0; c < grid.columns; c++)
		{
			if(!grid.isVisible(r))
			{
				// The index still advances for hidden rows, so a slot's number always matches its
				// position in cells.
				index++; continue;
			}
			
			int item = index;
			int bx = c * grid.cellSize + 1;
			int by = r * grid.cellSize + 1;
			
			// draw slot background
			
			boolean selected = (item == grid.selectedIndex);

			Draw.drawCell(renderer, bx, by, grid.cellSize - 2, grid.cellSize - 2, (item == GameClient.getInstance2().health));
			
			if(selected)
			{
				ImageTools.drawScaledRect(renderer, 40, 0,
					bx,
					by,
					grid.cellSize - 2,
					grid.cellSize - 2
				);
			}
			
			// State 1 gives yellow, state 2 gives red, and any other state leaves -1.
			int color = -1;
			
			switch(cells[index].state)
			{
				case 1:  color = 0xFFFFF600; break;
				case 2:  color = 0xFFFF0000; break;
			}
			
			String name = item + "";
			
			TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL,
				renderer, name,
				bx + grid.cellSize/2 - 1,
				by + grid.cellSize/2 - 2, 2, color, 0xFF000000
			);
			
			index++;
		}
		
		drawContent(renderer);
		
		grid.drawScrollIndicator(renderer, -8,-10);
		
		TextRenderer.drawTextLabel(TextRenderer.STYLE_NORMAL,
			renderer, Strings.gridHint, width/2, height-12, 2, 0xFFFFFFFF, 0xFF633600
		);
	}
	
	@Override
	public final void handleInput(Event2 event, int u0, int u1)
	{
		super.handleInput(event, u0, u1);
		
		if(event.id == 5001)
		{
			int index = event.source.selectedIndex;
			
			// A negative index means no slot was hit, so nothing is sent.
			if(index < 0)
			{
				return;
			}

			try
			{
				// the current slot needs no request
				if(index == GameClient.getInstance2().health)
				{
					return;
				}
				
				// The shared paused flag is set before the packet is built. An exception while
				// sending is only logged.
				GameClient.paused = true;
				
				Packet packet = new Packet((byte) -7);
				packet.writeByte(index);
				packet.sendIfReady();
			}
			catch(Exception ex)
			{
				Util.logError(ex);
			}
		}
	}
	
	@Override
	public final Vector getButtons()
	{
		Vector children = super.getButtons();
		
		// The id 5001 here must match the one handleInput checks, or clicks on slots are ignored.
		children.addElement(grid.createRegion(5001, this));
		
		return children;
	}
	
/*-[ Grid Menu ]-------------------------------------------------------------*/
	
	public final void initGrid()
	{
		int BOX_W  = 96;
		int BOX_H  = 96;
		
		grid = new SlotGrid(
			(byte) 1,
			42, getDefaultHeight() + 4, BOX_W, BOX_H, 32, Util.ceilDiv(cells.length, 3), 3
		);
		
		// Scrolls to the row of the current slot. For example, slot 7 gives 7/3 = 2, the third
		// row.
		grid.setPosition(GameClient.getInstance2().health/3);
	}
	
	@Override
	public final void startWorkers()
	{
		grid.update();
	}
	
	@Override
	public final void onEventFrom(int event, Object source, Listener listener)
	{}
}
