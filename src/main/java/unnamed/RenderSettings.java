/*
 * Mutable bag of display options with defaults: cells and spacing of 8, padding 16, up to 16
 * columns, grid shown, zoom 1 and no item cap.
 */
package unnamed;

public class RenderSettings {
    public int cellWidth = 8;
    public int cellHeight = 8;
    public int cellSpacing = 8;
    public int offsetX = 0;
    public int maxColumns = 16;
    public int scrollX = 0;
    public int scrollY = 0;
    public boolean showGrid = true;
    public boolean showLabels = false;
    public boolean animate = true;
    public boolean wrapText = false;
    public int zoomLevel = 1;
    public int selectedIndex = 0;
    public boolean dirty = false;
    public boolean locked = false;
    public int padding = 16;
    public Timer renderer = new DefaultTimer();
    public boolean hovering = false;
    public boolean visible = true;
    public boolean dragging = false;
    /**
     * Integer.MAX_VALUE leaves the item count effectively unlimited.
     */
    public int maxItems = Integer.MAX_VALUE;
    /**
     * Default reset action only flushes Logger; assign a new Callback to change it.
     */
    public Callback onReset = new Callback() {
        @Override
        public void perform() {
            Logger.flush();
        }
    };
}
