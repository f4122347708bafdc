package unnamed;

import java.util.Arrays;

/**
 * Класс для кэширования и отрисовки строк шрифта
 */
public class FontCache {
	// Белый цвет
    public static final Color2 WHITE = new Color2(1f, 1f, 1f, 1f);

    public final Font font;
	// Список добавленных строк
    public final ObjectList<TextLayout> glyphs = new ObjectList<TextLayout>();
    public final ObjectList<TextLayout> tintedGlyphs = new ObjectList<TextLayout>();
    /**
     * Allocated only for fonts with more than one page and null otherwise, so every use checks for
     * null.
     */
    public IntList[] pageSizes;
    public int glyphCount;
    /**
     * Per page, each glyph takes 20 floats: 4 corners of x, y, colour, u, v.
     */
    public float[][] vertices;
    /**
     * Scratch per-page glyph counts, reused and zeroed by ensurePageCapacity.
     */
    public int[] pageCounts;
	// Поддержка целочисленных координат для вывода
    public boolean integerPositions;
    public float x, y;
    public final Color2 color = new Color2(1, 1, 1, 1);	
    public float lastAlpha;
	// Число заполненных значений вершин на каждой странице
    public int[] vertexCounts;

    /**
     * Конструктор
     * @param font Шрифт для вывода
     * @param integerPositions округлять координаты до целых
     */
    public FontCache (Font font, boolean integerPositions) {
        this.font = font;
        this.integerPositions = integerPositions;

        // At least one page is needed because single-page code writes vertices[0].
        int pageCount = font.pages.count;
		if ( pageCount == 0 ) 
			throw new IllegalArgumentException("The specified font must contain at least one texture page.");

        vertices = new float[pageCount][];
        vertexCounts = new int[pageCount];
		// Если страниц больше одной, то формируем набор счетчиков
		if ( pageCount > 1 ) {
            pageSizes = new IntList[pageCount];
            for (int i = 0, n = pageSizes.length; i < n; i++)
                pageSizes[i] = new IntList();
        }
		// Счетчики глифов по страницам
        pageCounts = new int[pageCount];
    }

	/**
	 * Отрисовка строки
	 * @param layout Строка
	 * @param x Положение строки по X
	 * @param y Положение строки по Y
	 */
    public void drawAtLine (TextLayout layout, float x, float y) {
		// Смещение для вывода
        y += this.font.metrics.baseOffset;
		// Отрисовка
        drawLayout(layout, x, y);
    }

	/**
	 * Добавить в стек отрисовки глиф
	 * @param glyph Данные о глифе
	 * @param x Положение строки по X
	 * @param y Положение строки по Y
	 * @param color Цвет
	 */
    public final void addGlyph(Font.Glyph glyph, float x, float y, float color) {
        Font.Metrics m = font.metrics;

        float scaleX = m.scaleX, scaleY = m.scaleY;
        // Offsets and sizes are scaled by the metrics, e.g. j = 2 at scaleX 1.5 moves x by 3.
        x += glyph.xoffset * scaleX;
        y += glyph.yoffset * scaleY;
        float width = glyph.width * scaleX, height = glyph.height * scaleY;
        float u = glyph.u, u2 = glyph.u2, v = glyph.v, v2 = glyph.v2;

		// Position and size are rounded separately, so x2 is round(x) + round(width).
		if ( integerPositions ) {
			x = Math.round(x);
			y = Math.round(y);
			width = Math.round(width);
			height = Math.round(height);
		}

        float x2 = x + width, y2 = y + height;

        int page = glyph.page;
        // The glyph fills idx..idx+19. Space must already be reserved by ensurePageVertices,
        // because this method never grows the array.
        int idx = vertexCounts[page];
        vertexCounts[page] += 4 * 5;

		// Запоминаем порядковый номер глифа
		if ( pageSizes != null ) {
            // glyphCount runs across all pages, so each page list records global draw order;
            // reset() does not zero it.
            pageSizes[page].add(glyphCount++);
        }

        float[] vertices = this.vertices[page];
        // Corner order is (x,y), (x,y2), (x2,y2), (x2,y), with matching u/v.
        vertices[idx++] = x;
        vertices[idx++] = y;
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v;

        vertices[idx++] = x;
        vertices[idx++] = y2;
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v2;

        vertices[idx++] = x2;
        vertices[idx++] = y2;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v2;

        vertices[idx++] = x2;
        vertices[idx++] = y;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v;
    }

	/**
     * Отрисовки набора глифов (строк)
     * @param layout Набор строк
     * @param x Положение строки по X
     * @param y Положение строки по Y
     */
    public final void drawLayout (TextLayout layout, float x, float y) {
		// Ничего для вывода не заполнено
        if ( layout.runs.size == 0 ) 
			return;

        int pageCount = font.pages.count;
        // The font may gain pages after construction, so the arrays grow to match before writing.
        if ( vertices.length < pageCount ) 
			resizePages(pageCount);

        glyphs.add(layout);
        // Capacity must be reserved before the loop below calls addGlyph.
        ensurePageCapacity(layout);

        // Пары значений: номер глифа, с которого меняется цвет, и сам цвет
        IntList colorData = layout.colors;
        // colorData holds pairs of start glyph and packed colour. For [0, c1, 5, c2], glyphs 0-4
        // use c1 and glyphs from 5 use c2. After the last pair, nextColor is -1 and never matches.
        // i counts across all runs.
        int runI = 0, runsSize = layout.runs.size;

        float color = 0.0f;
        int nextColor = 0, colorI = 0;
        for ( int i = 0; runI < runsSize; runI++ ) {
            TextLayout.Run run = layout.runs.get(runI);
            ObjectList glyphs = run.glyphs;
            Object[] glyphItems = glyphs.items;
            float[] xAdvances = run.xAdvances.values;
            float gx = x + (run.x);
            float gy = y + (run.y);
            int ii = 0;
            for ( int nn = glyphs.size; ii < nn; ii++, i++ ) {
                if ( i == nextColor ) {
                    colorI++;
                    color = FloatBits.toFloat(colorData.get(colorI));
                    colorI++;
                    nextColor = colorI < colorData.size ? colorData.get(colorI) : -1;
                }
                // The advance is added before the glyph is placed, starting from the run offset.
                gx += xAdvances[ii];
                addGlyph((Font.Glyph)glyphItems[ii], gx, gy, color);
            }
        }
        lastAlpha = Color2.DEFAULT_PACKED;
    }

	/**
	 * Очистка кэша
	 */
    public void reset () {
        // Arrays are kept for reuse; only counts and lists are cleared.
        x = 0;
        y = 0;
        Pools.freeAll(tintedGlyphs, true);
        tintedGlyphs.clear();
        glyphs.clear();
        for ( int i = 0, n = vertexCounts.length; i < n; i++ ) {
            if ( pageSizes != null ) 
				pageSizes[i].clear();
			vertexCounts[i] = 0;
        }
    }

    /**
     * Page j is drawn with region j's texture, so region order must match page order; empty pages
     * are skipped.
     */
    public void draw(Batch spriteBatch) {
        ObjectList<TextureRegion> regions = font.getRegions();
        for ( int j = 0, n = vertices.length; j < n; j++ ) {
            int count = vertexCounts[j];
            if ( count > 0 ) 
				spriteBatch.draw(regions.get(j).getTexture(), vertices[j], 0, count);
        }
    }

    public Color2 getColor() {
        return color;
    }

	/**
	 * Резервирование места под глифы строки
	 * @param layout Строка
	 */
    public final void ensurePageCapacity(TextLayout layout) {
        // A single page reserves layout.c glyphs directly instead of counting by page.
        if ( vertices.length == 1 ) 
			ensurePageVertices(0, layout.glyphCount);
		else {
            int[] pageCounts = this.pageCounts;
            // The shared array is zeroed because counts from the previous layout would otherwise
            // add up.
            Arrays.fill(pageCounts, 0);
            for ( int i = 0, n = layout.runs.size; i < n; i++ ) {
                ObjectList glyphs = layout.runs.get(i).glyphs;
                Object[] glyphItems = glyphs.items;
                for ( int ii = 0, nn = glyphs.size; ii < nn; ii++ )
                    pageCounts[((Font.Glyph)glyphItems[ii]).page]++;
            }
            for ( int i = 0, n = pageCounts.length; i < n; i++ )
                ensurePageVertices(i, pageCounts[i]);
        }
    }

	/**
	 * Резервирование места под глифы одной страницы
	 * @param pageIndex Номер страницы
	 * @param glyphCount Количество глифов на странице
	 */
    public final void ensurePageVertices(int pageIndex, int glyphCount) {
        if ( pageSizes != null ) {
            IntList sizes = pageSizes[pageIndex];
			// Если заданное число глифов больше текущего объема
			if ( glyphCount > sizes.values.length )
				// то увеличиваем объем
				sizes.ensureCapacity(glyphCount - sizes.size);
        }

        // Needed floats are those in use plus 20 per glyph, e.g. 40 + 3 × 20 = 100. Only the used
        // floats are copied.
        int vertexCount = vertexCounts[pageIndex], neededCapacity = vertexCount + glyphCount * 20;
        if ( vertices[pageIndex] == null )
			vertices[pageIndex] = new float[neededCapacity];
		else if ( vertices[pageIndex].length < neededCapacity ) {
            float[] newVertices = new float[neededCapacity];
            System.arraycopy(vertices[pageIndex], 0, newVertices, 0, vertexCount);
            vertices[pageIndex] = newVertices;
        }
    }

    /**
     * Existing data is kept. New pages get null vertex arrays that are filled lazily, and
     * pageSizes lists are created even for a former single-page font.
     */
    public final void resizePages(int pageCount) {
        float[][] newVertices = new float[pageCount][];
        System.arraycopy(vertices, 0, newVertices, 0, vertices.length);
        vertices = newVertices;

        int[] newVertexCounts = new int[pageCount];
        System.arraycopy(vertexCounts, 0, newVertexCounts, 0, vertexCounts.length);
        vertexCounts = newVertexCounts;

        IntList[] newPageSizes = new IntList[pageCount];
        int index = 0;
        if ( pageSizes != null ) {
            index = pageSizes.length;
            System.arraycopy(pageSizes, 0, newPageSizes, 0, pageSizes.length);
        }
        for ( int i = index; i < pageCount; i++ )
            newPageSizes[i] = new IntList();
        pageSizes = newPageSizes;

        pageCounts = new int[pageCount];
    }
}
