/*
 * Shows a wrapped message above one text field and, for a handful of event ids, packs the field's
 * text or numeric value into an outgoing packet. The constructor wraps the message once into
 * `lines`, which `render` then centres on every frame. Input ids 100, 101 and 102 close the dialog
 * after a successful send, while id 300 sends text plus `value` and leaves the dialog open.
 */
package unnamed;

import java.util.Vector;

public final class MessageDialog2 extends BaseScreen {

		public TextField	input;
		public int	value;
		public String[] lines;

		@Override
		public final void startWorkers() {
			
		}
	
	public MessageDialog2( ScreenManager parent, String message, int dataType, int i) {
		phase = 2;
		owner = parent;
		expanded = false;
                setSize( 180, 120);
		// The field sits at (20, 52) and is 120 wide, starts empty, reports to this dialog and
		// takes the caller's dataType.
		addChild( input = addTextField(20, 52, 120, "", this, 0, dataType ));
		
		
        // This must run after setSize, because it wraps to width - 20, which is 160 px for the
        // 180-wide dialog.
        lines = TextRenderer.wrapToArray( TextRenderer.STYLE_LARGE, message, width - 20);
        createLabel(Strings.dialogLabel, i);



	}
        @Override
        public final void render( ScreenRenderer renderer) {
                drawFrameSized( renderer, 0, 0, width, height, 80, 55, 56);
               
			for(int i = 0; i < lines.length; i++)
		{
                    // Rows are 12 px apart and shifted up by half the block height; for three
                    // lines the offsets from getContentY()/2 are -18, -6 and 6.
                    TextRenderer.drawTextAndMeasure( TextRenderer.STYLE_LARGE, renderer, lines[i], ((width - 8) / 2), (getContentY() / 2) + i * 12 - (lines.length * 6), 2, -1, 0xff000000);
		}
		}
	
	@Override
	public final void onEventFrom( int event, Object source, Listener sink) {
                
	}

        @Override
        public final void handleInput( Event2 event, int x, int y) {
		switch( event.id) {
			case 300:
				try {
					Packet p = new Packet( (byte) -33);
					p.writeString(input.getText());
                    // The constructor never sets `value`, so it stays 0 unless the owner assigns
                    // it before event 300 arrives.
                    p.writeShort(value);
                    p.sendIfReady();
				} catch( Exception e) { Util.logException(e); }
			break;
            case 100:
                try {
                    Packet p2 = new Packet((byte)-93);
                    p2.writeString(input.getText());
                    p2.sendIfReady();
                    onExit();
                } catch( Exception e) { Util.logException(e); return; }
            break;
            case 101:
                try {
                    Packet p0 = new Packet((byte)-92);
                    p0.writeInt(input.getValue());
                    p0.sendIfReady();
                    onExit();
                } catch( Exception e) { Util.logException(e); return; }
            break;
            case 102:
                try {
                    Packet p1 = Packet.startSmallK( (byte)-92);
                    p1.writeString(input.getText());
                    p1.sendIfReady();
                    onExit();
                } catch( Exception e) { Util.logException(e); return; }
            break;
		}
	}

	@Override
	public final Vector getButtons() {
		Vector v = super.getButtons();
                // region covering the whole dialog
		v.addElement(new Event2(0, 0, 0, width, height, frame, this));
		return v;
	}
}
