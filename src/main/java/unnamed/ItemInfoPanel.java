package unnamed;

import java.util.Vector;

/**
 * Панель с информацией о выбранном в сумке предмете
 */
public final class ItemInfoPanel extends Popup {
	// Прокручиваемый список с информацией об эффекте
    public ScrollBar	textList;	
	// Текст для вывода
	public PriorityItem lines[];	
	// Выбранный предмет в сумке
    public Effect		item;		
	// Время последнего обновления или создания (по истечении 5 секунд панель закрывается)
    public long		lastUpdate;	
	
	/**
	 * Конструктор панели информации
	 * @param	width	ширина панели в пикселях
	 * @param	height	высота панели в пикселях
	 * @param	canvas		канвас, в котором отображается панель информации
	 * @param	item	item выбранный в сумке
	 */
    public ItemInfoPanel(int width, int height, ComponentHost canvas, Effect item) {
		// Запоминаем канвас и item
        this.host = canvas;
        // Width and height must be set before buildLines(), which wraps text to width - 20 and
        // sizes the list from width and height.
        this.item = item;
		// Определяем размеры панели
        setSize(width, height);
		// Запоминаем текущее время и формируем текст панели
        lastUpdate = Util.now();
        // Starts the 5-second auto-close timer that update() checks.
        buildLines();
    }
	
	/**
	 * Сформировать текст информации о выбранном предмете
	 */
	public final void buildLines() {
        // The index of each entry here sets its priority below: 0 is the header, and 1 and 2 are
        // the hint lines when they are present.
        Vector<String> lines = new Vector<>();
		// Для вида 103 название предмета подставляется в шаблон
        if( item.type == 103 ) 
			// Заголовок с названием предмета
            lines.addElement(
				ColorCodes.getYellowCode() + 
				Util.format(item.getInfo().text, Game.getInstance().itemDefs[item.index].name)
			);
		else
			// Заголовок с названием предмета
            lines.addElement(ColorCodes.getYellowCode() + item.getInfo().text);
		
		// Подсказка
		if( (item.type != 37) && (item.type != 67) ) {
			// Первая строка подсказки
			lines.addElement(ColorCodes.getWhiteCode() + Strings.HINTS[0]);
			// Вторая строка подсказки
			lines.addElement(ColorCodes.getWhiteCode() + Strings.HINTS[1]);
		}
        // Описание эффекта
        lines.addElement(ColorCodes.getWhiteCode() + item.describe());
		// Описания вложенных эффектов
        for( int i = 0; i < item.children.size(); i++ )
            lines.addElement(ColorCodes.getWhiteCode() + ((Effect) item.children.get(i)).describe());
		// Задаем размеры панели
        setSize(150, 62);

        // Each source line is wrapped and tagged for render(): 0 is the header in the small font,
        // 1 is plain, 2 appends elapsed time and 3 appends remaining time.
        Vector<PriorityItem> ls = new Vector<>();
        for( int i = 0, k = lines.size(); i < k; i++ ) {
            String s = (String) lines.elementAt(i);
			// Заголовок с названием предмета может занимать несколько строк
            if( i == 0 ) {
				// Разбиваем текст на строки
                Vector<String> words = TextRenderer.wrapLines(TextRenderer.STYLE_SMALL, s, width - 20);
                for( int j = 0, l = words.size(); j < l; j++ ) {
                    ls.add(new PriorityItem(0, (String) words.elementAt(j)));
                }
            }
			// Остальная информация (подсказка, описание и эффекты)
			else {
                // Only indexes 1 and 2 get time priorities. Those are the hint lines, which exist
                // only when kind is not 37 or 67, so description lines keep priority 1.
                int priority = 1;
				// Для видов 37 и 67 все строки выводятся без времени
                if( (item.type == 37) || (item.type ==  67) ) priority = 1;
                else {
					// Строки подсказки дополняются временем
                    if( i == 1 ) priority = 2;
                    else if( i == 2 ) priority = 3;
                }
                // Leaves a 20-pixel margin, so a 150-pixel-wide panel wraps at 130.
                Vector<String> words = TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, s, width - 20);
                for( int j = 0, l = words.size(); j < l; j++ ) {
                    ls.add(new PriorityItem(priority, (String) words.elementAt(j)));
                }
            }
        }

        this.lines = new PriorityItem[ls.size()];
        for( int i = 0; i < ls.size(); i++ ) {
            this.lines[i] = ls.elementAt(i);
        }

        // Изменяем размер окна, по количеству строк
        if( this.lines.length < 4 ) {
            // Fewer than 4 wrapped lines gives the shorter 49-pixel panel.
            setSize(150, 49);
        }

        // Таблица строк, чтение строк по 13 пикселов
        textList = new ScrollBar(
			(byte)1, 
			0, 5, 
			width, height - 10, 
			13, 
			this.lines.length
		);

        // Текста описания нет - отправляем запрос
        if( item.getInfo().text.length() == 0 ) {
			// An empty text asks for the description with packet 0xC3 and the kind. Send errors
			// are ignored and the panel shows what it has; setText() rebuilds it once the text
			// arrives.
			try {
				Packet req = new Packet((byte)(0xC3));
				req.writeShort(item.type);
				req.sendIfReady();
			}
			catch (Exception ex)  {
			}
        }
    }

    /**
     * Установить текст информации о выбранном предмете
     * @param	text	текст с информаций об эффекте
     * @param	text2	текст с информаций об эффекте
     */
    public final void setText(String text, String text2) {
        // Stores the texts in the shared info object, then rebuilds lines, textList and the size.
        // A still-empty text sends the request again.
        item.getInfo().text = text;
        item.getInfo().name = text2;
        buildLines();
    }

    /**
     * Перерисовать панель
     * @param	graphctx	графический контекст
     */
    @Override
    public final void render(ScreenRenderer graphctx) {
		// Рисуем рамку
        TileItemRenderer.drawFrame(
			graphctx, 
			0, 0, width, height, 
			-617335756, 
			ColorCodes.getTertiaryColor()
		);
		// Рисуем список строк
        drawBody(graphctx, textList);

		// Строчки выводим
		for( int i = 0; i < lines.length; i++ ) {
			PriorityItem it = lines[i];
			
			TextRenderer fnt = TextRenderer.STYLE_SMALL;
			String str = it.name;
			
			// Java matches cases by value, so placing default before 2 and 3 does not change the
			// result; priority 1 lands in default.
			switch( it.priority ) {
			// Заголовок выводим мелким шрифтом
			case 0: 
				fnt = TextRenderer.STYLE_SMALL; 
				str = it.name; 
				break;
			// Все остальные строки без времени
			default: 
				fnt = TextRenderer.STYLE_LARGE; 
				break;
			// Строка с прошедшим временем
			case 2: 
				fnt = TextRenderer.STYLE_LARGE; 
				// Integer division drops milliseconds, e.g. 65400 ms is shown as 65 seconds.
				str = lines[i].name + " " + Util.formatSeconds(item.elapsedMillis / 1000); 
				break;
			// Строка с оставшимся временем
			case 3: 
				fnt = TextRenderer.STYLE_LARGE; 
				str = lines[i].name + " " + Util.formatSeconds(item.getRemainingMillis() / 1000); 
				break;
			}
			
			// Rows step by the list cell size plus a 5-pixel top offset; with 13-pixel cells, i =
			// 2 is drawn at y = 31.
			TextRenderer.drawTextAndMeasure(
				fnt, graphctx, 
				str, 
				6, 
				i * textList.cellSize + 5, 
				0, 
				-1, 0xFF000000
			);
		}
		// Рисуем нижнюю часть панели
		drawFooter(graphctx);
    }

    /**
     * Событие на панели
     * @param	eventinfo	информация о соытии
     * @param	param		параметры события
     * @param	param2		параметры события
     */
    @Override
    public final void handleInput(Event2 eventinfo, int param, int param2) {
        // Any event restarts the timer, so the panel stays open while it is being used.
        lastUpdate = Util.now();
    }

    /**
     * Получить набор кнопок панели
     * @return	набор кнопок панели
     */
    @Override
    public final Vector getButtons() {
        Vector<Event2> vector = new Vector<>();
        // A single button of type 1001 covers the text list, from its translate position to
        // translate plus offset.
        vector.addElement(new Event2(1001, textList.x, textList.y, textList.x + textList.width, textList.y + textList.height, textList, this));
        return vector;
    }

    /**
     * Обновление панели
     */
    @Override
    public final void startWorkers() {
        textList.update();

        // Removes itself from its host 5000 ms after creation or the last event.
        if( Util.now() - lastUpdate >= 5000 ) host.removeChild(this);
    }
}
