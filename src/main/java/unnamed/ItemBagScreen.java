/*
 * Moves items from the avatar's inventory into 16 bag slots shown as a 4-column grid, then hands
 * them in. The fill button (2002) moves every inventory item whose id matches the current quest
 * step's item requirements into the first free slots via addItem. Save (5002) sends packet 10
 * listing the inventory index of each filled slot. readResult then clears the slots once the
 * server has taken the items. Closing the panel through dismissOpenPanel returns every slot item
 * to its inventory index. All drawing, grid input and tutorial hints apply only while choice 0 is
 * selected.
 */
package unnamed;

import java.util.Vector;

public final class ItemBagScreen extends TeamPanel
{
  public ItemBagScreen( ScreenManager manager )
  {
    super( manager, Strings.itemBagTitle );    

    this.saveButton = addLabel( this.width / 2 - 35, this.height - 33, Strings.saveLabel, this, 5002, -8 );
    this.addToGroup( this.saveButton, 0 );
    
    // create auto button
    this.fillButton = addLabel( 6, this.height - 50, Strings.fillLabel, this, 2002, -8 );
    this.addToGroup( this.fillButton, 0 );

    // create slot grid
    this.slotGrid = new SlotGrid( ( byte ) 1, 7, this.getDefaultHeight() + 3, 128, 128, 32, Util.ceilDiv( this.slots.length, 4 ), 4 );
  }
  
  public final void render( ScreenRenderer renderer )
  {
    super.render( renderer );
    if( this.choices.selected == 0 )
    {
      // draw items
      // render the slot grid child of this panel
      this.drawClipped( renderer, this.slotGrid );
      for( int row = 0; row < this.slotGrid.rows; ++row )
      {
        for( int col = 0; col < this.slotGrid.columns; ++col )
        {
          if( this.slotGrid.isVisible( row ) )
          {
            // Slot index is row * columns + col, so with 4 columns, row 2 col 1 is slot 9; the
            // cell matching the grid's selectedIndex is drawn highlighted.
            TileItemRenderer.drawItemSimple( renderer, col * this.slotGrid.cellSize, row * this.slotGrid.cellSize, this.slots[ row * this.slotGrid.columns + col ], row * this.slotGrid.columns + col == this.slotGrid.selectedIndex );
          }
        }
      }
      
      this.drawContent( renderer );
      this.setOrigin( renderer, ( this.x + 4 ), ( this.y + this.getDefaultHeight() ) );
      
      // draw header text
      final int textX = ( this.slotGrid.width + 10 );
      TextRenderer.drawTextPlain( TextRenderer.STYLE_LARGE, renderer, Strings.requirementsHeader, textX, 25, 0, -1, -16777216 );
      
      // draw quest requirements
      final QuestStep questStep = GameClient.getInstance2().getCurrentArea();
      final int currentStep = GameClient.getInstance2().positionIndex;
      String text = "";
      // When positionIndex has run past the step's actions, every item requirement is listed.
      // Otherwise only the current one is shown.
      if( currentStep >= questStep.actions.size() )
      {
        // draw all remaining requirements
        int row = 25;
        for( int iter = 0; iter < questStep.actions.size(); ++iter )
        {
          final Action2 action = ( Action2 )questStep.actions.elementAt( iter );
          if( action.isItemRequirement() )
          {
            final int itemId = action.itemId;
            text = "- " + action.amount + " " + Game.getInstance().items[ itemId ].name;
            // row is increased before each draw, so the lines land at y 40, 55, 70 and so on.
            TextRenderer.drawTextPlain( TextRenderer.STYLE_LARGE, renderer, text, ( this.slotGrid.width + 15 ), ( row += 15 ), 0, -1, -16777216 );
          }
        }
      }
      else
      {
        // draw current requirement
        final Action2 action = GameClient.getInstance2().currentItem();
        if( action != null )
        {
          final int itemId = action.itemId;
          text = "- " + action.amount + " " + Game.getInstance().items[ itemId ].name;
          TextRenderer.drawTextPlain( TextRenderer.STYLE_LARGE, renderer, text, ( this.slotGrid.width + 15 ), 40, 0, -1, -16777216 );
        }
      }
    }
  }
  
  public final void handleInput( final Event2 event, final int x, final int y )
  {
    // Leaving through the last choice returns the slot items to the inventory before the base
    // class handles the event.
    if( this.choices.selected == this.maxIndex() && event.id == 0 )
    {
      this.dismissOpenPanel();
    }
    super.handleInput( event, x, y );
   
    if( this.choices.selected == 0 )
    {
      switch( event.id )
      {
        case 2002:
        {
          // auto fill
          final Vector vector = new Vector();
          final QuestStep questStep = GameClient.getInstance2().getCurrentArea();
          // Collects the wanted item ids: all item requirements when the step has several,
          // otherwise only the current one.
          if( questStep.hasMultipleRequirements() )
          {
            for( int iter = 0; iter < questStep.actions.size(); ++iter )
            {
              final Action2 action = ( Action2 )questStep.actions.elementAt( iter );
              if( action.isItemRequirement() )
              {
                vector.add( new Integer( action.itemId ) );
              }
            }
          }
          else
          {
            final Action2 action = GameClient.getInstance2().currentItem();
            if( action != null )
            {
              vector.add( new Integer( action.itemId ) );
            }
          }
          
          // Vector.contains compares with Integer.equals, so ids match by value; once all 16 slots
          // are full, further matches stay in the inventory.
          for( int iter = 0; iter < Avatar.getInstance().inventory.length; ++iter )
          {
            if( Avatar.getInstance().inventory[ iter ] != null && vector.contains( new Integer( Avatar.getInstance().inventory[ iter ].id ) ) )
            {
              this.addItem( Avatar.getInstance().inventory[ iter ] );
            }
          }
          
          // check if all items exist
          if( !questStep.hasMultipleRequirements() )
          {
            // single item
            final Action2 action = GameClient.getInstance2().currentItem();
            if( action != null )
            {
              int count = 0;
              for( int iter = 0; iter < this.slots.length; ++iter )
              {
                if( this.slots[ iter ] != null )
                {
                  if( this.slots[ iter ].id == action.itemId )
                  {
                    count += this.slots[ iter ].getQuantity();
                    if( count >= action.amount )
                    {
                      break;
                    }
                  }
                }
              }
            }
          }
          else
          {
            for( int iter = 0; iter < questStep.actions.size(); ++iter )
            {
              final Action2 action = ( Action2 )questStep.actions.elementAt( iter );
              if( action.isItemRequirement() )
              {
                int count = 0;
                for( int iter2 = 0; iter2 < this.slots.length; ++iter2 )
                {
                  if( this.slots[ iter2 ] != null && this.slots[ iter2 ].id == action.itemId )
                  {
                    count += this.slots[ iter2 ].getQuantity();
                  }
                }
                if( count < action.amount )
                {
                  // failed to find all required items
                  break;
                }
              }
            }
          }
          break;
        }
        case 5001:
          // Shows the tooltip for the slot that the grid region reports as selected.
          this.modalDialog = TileItemRenderer.getTileItemTooltip( event, this, this.slots[ event.source.selectedIndex ] );
          break;
        case 5002:
        {
          // send call with slot list
          try
          {
            final Packet packet = new Packet( ( byte )10 );
            int count = 0;
            for( int iter = 0; iter < this.slots.length; ++iter )
            {
              if( this.slots[ iter ] != null )
              {
                ++count;
              }
            }
            // Packet layout is a byte count followed by one short inventory index per filled slot,
            // in slot order. For example, slots 0 and 3 holding indices 12 and 5 send 2, 12, 5.
            // The slots stay filled until readResult.
            packet.writeByte( count );
            for( int iter = 0; iter < this.slots.length; ++iter )
            {
              if( this.slots[ iter ] != null )
              {
                packet.writeShort( this.slots[ iter ].index );
              }
            }
            packet.sendIfReady();
          }
          catch( Exception exception )
          {
            Util.logException( exception );
          }
          break;
        }
      }
    }
  }
  
  public final Vector getButtons()
  {
    final Vector vector = super.getButtons();
    if( this.choices.selected == 0 )
    {
      // The grid region, which fires event 5001, exists only on choice 0.
      vector.addElement( this.slotGrid.createRegion( 5001, this ) );
    }
    return vector;
  }
  
  /**
   * Puts the item in the first empty slot and clears its inventory entry (item.index); with no
   * empty slot the item stays in the inventory. An exception, for example from an out-of-range
   * slot, is only logged.
   */
  public final void addItem( final Item item )
  {
    try
    {
      for( int iter = 0; iter < this.slots.length; ++iter )
      {
        if( this.slots[ iter ] == null )
        {
          this.slots[ iter ] = item;
          Avatar.getInstance().inventory[ item.index ] = null;
          break;
        }
      }
    }
    catch( Exception exception )
    {
      Util.logException( exception );
    }
  }
  
  public final void showCursorAt( final int itemId )
  {
    if( this.choices.selected == 0 )
    {
      if( this.countItems( itemId ) > 0 )
      {
        // If the bag already holds the item, the cursor points near the save button at the bottom
        // centre; if not, it points near the fill button at the lower left.
        Game.getInstance().cursor.moveTo( ( this.x + this.width / 2 ), ( this.y + this.height ) - 20 );
      }
      else
      {
        Game.getInstance().cursor.moveTo( ( this.x + 35 ), ( this.y + this.height ) - 40 );
      }
    }
    else
    {
      Game.getInstance().cursor.moveTo( ( this.x + 70 ), this.y + 10 );
    }
    Game.getInstance().cursor.visible = true;
  }
  
  /**
   * Sums quantities, not slot counts, of every slot holding the id.
   */
  public final int countItems( final int itemId )
  {
    int count = 0;
    for( int iter = 0; iter < this.slots.length; ++iter )
    {
      if( this.slots[ iter ] != null && this.slots[ iter ].id == itemId )
      {
        count += this.slots[ iter ].getQuantity();
      }
    }
    return count;
  }
  
  public final void startWorkers()
  {
    super.startWorkers();
    
    if( this.choices.selected == 0 )
    {
      // update the slot grid
      this.slotGrid.update();
    }
    
    // tutorial
    Game.getInstance();
    // Tutorial hints appear only while this panel is the top of its owner's stack; each
    // mode2/positionIndex pair picks the item id whose button the cursor points at.
    if( !Game.isTutorialDone() && this.owner.stack.lastElement().equals( this ) )
    {
      if( GameClient.getInstance2().mode2 == 1 && GameClient.getInstance2().positionIndex == 2 )
      {
        this.showCursorAt( 378 );
      }
      else if( GameClient.getInstance2().mode2 == 2 && GameClient.getInstance2().positionIndex == 1 )
      {
        this.showCursorAt( 201 );
      }
      else if( GameClient.getInstance2().mode2 == 5 && GameClient.getInstance2().positionIndex == 1 )
      {
        this.showCursorAt( 194 );
      }
      else if( GameClient.getInstance2().mode2 == 3 && GameClient.getInstance2().positionIndex == 1 )
      {
        this.showCursorAt( 379 );
      }
      else if( GameClient.getInstance2().mode2 == 6 && GameClient.getInstance2().positionIndex == 3 )
      {
        this.showCursorAt( 201 );
      }
      else if( GameClient.getInstance2().mode2 == 7 && GameClient.getInstance2().positionIndex == 0 )
      {
        this.showCursorAt( 386 );
      }
      else if( GameClient.getInstance2().mode2 == 13 && GameClient.getInstance2().positionIndex == 1 )
      {
        this.showCursorAt( 195 );
      }
      else if( GameClient.getInstance2().mode2 == 14 && GameClient.getInstance2().positionIndex == 1 )
      {
        this.showCursorAt( 381 );
      }
    }
  }
  
  public final void dismissOpenPanel()
  {
    super.dismissOpenPanel();
    // Each item goes back to the inventory index it came from, and its slot is emptied, so a
    // second call returns nothing.
    for( int iter = 0; iter < this.slots.length; ++iter )
    {
      if( this.slots[ iter ] != null )
      {
        final int index = this.slots[ iter ].index;
        Avatar.getInstance().inventory[ index ] = this.slots[ iter ];
        this.slots[ iter ] = null;
      }
    }
  }
  
  public Button saveButton;
  
  public Button fillButton;
  
  public SlotGrid slotGrid;
  
  /**
   * Holds 16 slots; null marks a free slot, and addItem fills them lowest index first.
   */
  public Item[] slots = new Item[ 16 ];

  /**
   * The server's answer to the hand-in (10, after the quest's fields): the items of the slots
   * were handed in, so the slots empty (closing gives nothing back); then a bag change
   * (PacketHandler.readBag).
   */
  public final void readResult( final Packet packet ) throws java.io.IOException
  {
    for( int iter = 0; iter < this.slots.length; ++iter )
    {
      this.slots[ iter ] = null;
    }
    PacketHandler.readBag( packet );
  }
}
