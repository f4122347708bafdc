/*
 * Draws an animated sprite centred on (x, y) and tracks how many times its animation has played.
 * The frames come either from the explicit frameIndices list or from the frame set that
 * getFrameSet looks up by type. Each draw stores the drawn tile's size in width and height, and
 * the four bound getters use that size. advanceFrame moves the frame forward and counts down
 * loopsLeft on each wrap. Once loopsLeft reaches zero, isDone becomes true and drawSprite stops
 * drawing.
 */
package unnamed;

public class Enemy extends GameObject
{
  /**
   * Starts with loopsLeft 1, so the animation plays through once and then counts as done.
   */
  public Enemy( final int enemyType, final int x, final int y )
  {
    this.loopsLeft = 1;
    this.type = ( short )enemyType;
    this.set( x, y );
  }
  
  public void draw( final ScreenRenderer renderer )
  {
    this.drawSprite( renderer, 0, 0 );
  }
  
  public final void drawOverlay( final ScreenRenderer renderer )
  {
  }
  
  /**
   * Bounds use width and height from the last drawSprite call, with integer halving: x 100 and
   * width 31 give left 85 and right 115.
   */
  public final int getLeft()
  {
    return this.x - this.width / 2;
  }
  
  public final int getRight()
  {
    return this.x + this.width / 2;
  }
  
  public final int getTop()
  {
    return this.y - this.height / 2;
  }
  
  public final int getBottom()
  {
    return this.y + this.height / 2;
  }
  
  /**
   * Returns the frame set's kind, and SpriteDepthComparator sorts on this value; if getFrameSet
   * finds no entry, the field access throws NullPointerException.
   */
  public final int getSpeed()
  {
    return this.getFrameSet().kind;
  }
  
  public final String getName()
  {
    return null;
  }
  
  public final String getDescription()
  {
    return null;
  }
  
  public final String getLabel()
  {
    return null;
  }
  
  public final Element copy()
  {
    return this.copySelf();
  }
  
  /**
   * Carries over type, position, loopsLeft, phase, mirrored, frame and angle; frameIndices,
   * loopLimit, width and height keep their defaults in the new object.
   */
  public final Enemy copySelf()
  {
    final Enemy enemy = new Enemy( this.type, this.x, this.y, this.loopsLeft );
    enemy.phase = this.phase;
    enemy.mirrored = this.mirrored;
    enemy.frame = this.frame;
    enemy.angle = this.angle;
    return enemy;
  }
  
  public Object clone()
  {
    final Enemy enemy = new Enemy( this.type, this.x, this.y, this.loopsLeft );
    enemy.phase = this.phase;
    enemy.mirrored = this.mirrored;
    enemy.frame = this.frame;
    enemy.angle = this.angle;
    return enemy;
  }
  
  /**
   * When config flag 11 is set, only enemies of the same type as the client's focused object are
   * drawn. A frame outside the frame source's range draws nothing; this includes the initial -1
   * before the first advanceFrame.
   */
  public final void drawSprite( final ScreenRenderer renderer, final int drawOffsetX, final int drawOffsetY )
  {
    try
    {
      if( !ConfigStore.get().isSet( 11 ) || this.type == GameClient.getInstance2().focusedObject.type )
      {
        if( !this.isDone() )
        {
          // With explicit indices, the tile is drawn with no offset and transform 0.
          if( this.frameIndices != null )
          {
            if( this.frame < 0 || this.frame >= this.frameIndices.length )
            {
              return;
            }
            if( this.angle == 0 )
            {
              short[] array;
              if( this.mirrored )
              {
                array = Draw.drawTile( renderer, this.frameIndices[ this.frame ], Util.flipTransform( ( byte )0 ), drawOffsetX + this.x, drawOffsetY + this.y, 3 );
              }
              else
              {
                array = Draw.drawTile( renderer, this.frameIndices[ this.frame ], Util.plainTransform( ( byte )0 ), drawOffsetX + this.x, drawOffsetY + this.y, 3 );
              }
              this.width = array[ 0 ];
              this.height = array[ 1 ];
            }
            else if( this.angle <= 180 && this.angle >= -180 )
            {
              renderer.setRotated( this.angle );
              short[] array;
              if( this.mirrored )
              {
                array = Draw.drawTile( renderer, this.frameIndices[ this.frame ], Util.flipTransform( ( byte )0 ), drawOffsetX + this.x, drawOffsetY + this.y, 3 );
              }
              else
              {
                array = Draw.drawTile( renderer, this.frameIndices[ this.frame ], Util.plainTransform( ( byte )0 ), drawOffsetX + this.x, drawOffsetY + this.y, 3 );
              }
              this.width = array[ 0 ];
              this.height = array[ 1 ];
              renderer.clearRotation();
            }
            else
            {
              renderer.setRotated( this.angle );
              short[] array;
              if( this.mirrored )
              {
                array = Draw.drawTile( renderer, this.frameIndices[ this.frame ], Util.flipTransform( ( byte )0 ), drawOffsetX + this.x, drawOffsetY + this.y, 3 );
              }
              else
              {
                array = Draw.drawTile( renderer, this.frameIndices[ this.frame ], Util.plainTransform( ( byte )0 ), drawOffsetX + this.x, drawOffsetY + this.y, 3 );
              }
              this.width = array[ 0 ];
              this.height = array[ 1 ];
              renderer.clearRotation();
            }
          }
          else
          {
            // Frame-set tiles carry their own sprite, transform and offset; a mirrored draw
            // subtracts offsetX so the offset flips to the other side of x.
            if( this.getFrameSet() == null )
            {
              return;
            }
            if( this.frame < 0 || this.frame >= this.getFrameSet().tiles.length )
            {
              return;
            }
            if( this.angle == 0 )
            {
              short[] array;
              if( this.mirrored )
              {
                array = Draw.drawTile( renderer, this.getFrameSet().tiles[ this.frame ].spriteId, Util.flipTransform( this.getFrameSet().tiles[ this.frame ].transform ), drawOffsetX + this.x - this.getFrameSet().tiles[ this.frame ].offsetX, drawOffsetY + this.y + this.getFrameSet().tiles[ this.frame ].offsetY, 3 );
              }
              else
              {
                array = Draw.drawTile( renderer, this.getFrameSet().tiles[ this.frame ].spriteId, Util.plainTransform( this.getFrameSet().tiles[ this.frame ].transform ), drawOffsetX + this.x + this.getFrameSet().tiles[ this.frame ].offsetX, drawOffsetY + this.y + this.getFrameSet().tiles[ this.frame ].offsetY, 3 );
              }
              this.width = array[ 0 ];
              this.height = array[ 1 ];
            }
            else if( this.angle <= 180 && this.angle >= -180 )
            {
              renderer.setRotated( this.angle );
              short[] array;
              if( this.mirrored )
              {
                array = Draw.drawTile( renderer, this.getFrameSet().tiles[ this.frame ].spriteId, Util.flipTransform( this.getFrameSet().tiles[ this.frame ].transform ), drawOffsetX + this.x - this.getFrameSet().tiles[ this.frame ].offsetX, drawOffsetY + this.y + this.getFrameSet().tiles[ this.frame ].offsetY, 3 );
              }
              else
              {
                array = Draw.drawTile( renderer, this.getFrameSet().tiles[ this.frame ].spriteId, Util.plainTransform( this.getFrameSet().tiles[ this.frame ].transform ), drawOffsetX + this.x + this.getFrameSet().tiles[ this.frame ].offsetX, drawOffsetY + this.y + this.getFrameSet().tiles[ this.frame ].offsetY, 3 );
              }
              this.width = array[ 0 ];
              this.height = array[ 1 ];
              renderer.clearRotation();
            }
            else
            {
              renderer.setRotated( this.angle );
              short[] array;
              if( this.mirrored )
              {
                array = Draw.drawTile( renderer, this.getFrameSet().tiles[ this.frame ].spriteId, Util.flipTransform( this.getFrameSet().tiles[ this.frame ].transform ), drawOffsetX + this.x - this.getFrameSet().tiles[ this.frame ].offsetX, drawOffsetY + this.y + this.getFrameSet().tiles[ this.frame ].offsetY, 3 );
              }
              else
              {
                array = Draw.drawTile( renderer, this.getFrameSet().tiles[ this.frame ].spriteId, Util.plainTransform( this.getFrameSet().tiles[ this.frame ].transform ), drawOffsetX + this.x + this.getFrameSet().tiles[ this.frame ].offsetX, drawOffsetY + this.y + this.getFrameSet().tiles[ this.frame ].offsetY, 3 );
              }
              this.width = array[ 0 ];
              this.height = array[ 1 ];
              renderer.clearRotation();
            }
          }
          // a positive angle clears the rotation once more after drawing
          if( this.angle > 0 )
          {
            renderer.clearRotation();
          }
        }
      }
    }
    catch( Exception e )
    {
      Util.logException( e );
    }
  }
  
  /**
   * phase cycles 0, 30, 60, then back to 0, because 90 resets it. With explicit indices the frame
   * advances only on game ticks divisible by 3; otherwise it advances on every call.
   */
  public void advanceFrame()
  {
    this.phase += 30;
    if( this.phase >= 90 )
    {
      this.phase = 0;
    }
    if( this.frameIndices == null || Game.getInstance().tick % 3 == 0 )
    {
      ++this.frame;
    }
    // The wrap runs only when a frame set exists. It triggers at the end of the tiles, at a
    // positive loopLimit, or at the last explicit index. For example, with 4 tiles and no limit,
    // frame goes 0..3, reaches 4, resets to 0, and loopsLeft drops from 1 to 0.
    if( this.getFrameSet() != null && ( this.frame >= this.getFrameSet().tiles.length || ( this.loopLimit > 0 && this.frame >= this.loopLimit ) || ( this.frameIndices != null && this.frame >= this.frameIndices.length - 1 ) ) )
    {
      this.frame = 0;
      // A loopsLeft of zero or below is never decremented here, so a negative count never reaches
      // zero and never finishes.
      if( this.loopsLeft > 0 )
      {
        --this.loopsLeft;
      }
    }
  }
  
  public final LevelData getFrameSet()
  {
    // Returns null when frameSets is absent or when type is at or beyond its length.
    return ( Game.getInstance().frameSets != null && this.type < Game.getInstance().frameSets.length ) ? Game.getInstance().frameSets[ this.type ] : null;
  }
  
  public final boolean isDone()
  {
    return this.loopsLeft == 0;
  }
  
  public final boolean isNearScreenEdge()
  {
    // True only for type 7, and only when the top or bottom edge, or either edge shifted 100 up,
    // falls within viewTop..viewBottom. For example, with a view of 0..400, a top of 450 qualifies
    // through 450 - 100 = 350.
    return this.type == 7 && ( ( this.getTop() >= Game.getInstance().viewTop && this.getTop() <= Game.getInstance().viewBottom ) || ( this.getBottom() >= Game.getInstance().viewTop && this.getBottom() <= Game.getInstance().viewBottom ) || ( this.getTop() - 100 >= Game.getInstance().viewTop && this.getTop() - 100 <= Game.getInstance().viewBottom ) || ( this.getBottom() - 100 >= Game.getInstance().viewTop && this.getBottom() - 100 <= Game.getInstance().viewBottom ) );
  }

  public Enemy( final int enemyType, final int x, final int y, final int loops )
  {
    // The byte cast wraps values above 127: 200 becomes -56, which never counts down.
    this.loopsLeft = ( byte )loops;
    this.type = ( short )enemyType;
    this.set( x, y );
  }
  
  public short type;
  
  public boolean mirrored;
  
  public int angle;
  
  public int[] frameIndices;
  
  /**
   * Starts at -1, so nothing is drawn until advanceFrame has moved it to 0.
   */
  public byte frame = -1;
  
  public byte phase = 0;
  
  /**
   * When positive, this is an extra wrap point that can end a loop before the last tile.
   */
  public int loopLimit;
  
  public byte loopsLeft;
}
