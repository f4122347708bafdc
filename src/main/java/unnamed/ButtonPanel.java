package unnamed;

 /**
 * Кнопка панели интерфейса
 */
public final class ButtonPanel extends TileItemRenderer {
	// Отступы
    public int padTop = 16;
    public int padRight = 16;
    public int padBottom = 16;
    public int padLeft = 16;

	/**
	 * Отобразить кнопку
	 * @param g Контекст отрисовки
	 * @param selected true - кнопка выбрана
	 */
    public final void renderSelected(ScreenRenderer g, boolean selected) {
        // Selected and unselected frames use different frame arguments. The colour set for the
        // selected frame is reset afterwards so it does not carry into later drawing.
        if( selected ) {
            g.setColorById(-895587014);
            drawFrameWithEdges(g, x, y, width, height, -24, 84, 5, 1, 1);
            g.resetColor();
        }
        else drawFrameWithEdges(g, x, y, width, height, -24, 22, 23, 0, 0);
    }
}
