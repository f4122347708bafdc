/*
 * Static helpers for loading images, compositing pixels, drawing frames and icons, opening
 * text-input dialogs and holding the Vietnamese tone tables. loadImage decodes resource or
 * texture-cache bytes through FileStore and Util, and falls back to Draw.emptyImage when anything
 * fails. The Bitmap2 writes here (setPixel, drawScaled, drawAt, drawFull) each take the shared
 * lock and set the blend mode first unless directDraw is set. The image builders (rotateImage,
 * makeShadowImage, resizeImage) and the scaled-draw wrappers all go through those writes, so they
 * get the same locking. showMessage and openDialog keep the keyboard they push in the static
 * dialog field.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

public final class ImageTools {
  /**
   * The keyboard most recently pushed by openDialog or showMessage; each open replaces it.
   */
  public static VietnameseKeyboard dialog;
  /** The status bar updated after each tick of the game screen; null until the game makes one. */
  public static StatusBar statusBar;
  /**
   * When true, pixmap writes skip both the lock and the setBlendMode call, so whatever blend mode
   * the pixmap already has applies.
   */
  public static boolean directDraw;
  // Combining marks of the Vietnamese tones
  public static final int[] toneMarks = {0x0300, 0x0301, 0x0303, 0x0309, 0x0323};
  /**
   * Kept in step with toneVowels: twelve entries here and twelve rows there, so an index into this
   * array picks the matching row.
   */
  public static final char[] baseVowels = {97, 259, 226, 101, 234, 105, 121, 111, 244, 417, 117, 432};
  /**
   * Row r holds the toned forms of baseVowels[r], and its five columns follow the order of the
   * five toneMarks.
   */
  public static final char[][] toneVowels = new char[][]{
      new char[]{224, 225, 227, 7843, 7841},
      new char[]{7857, 7855, 7861, 7859, 7863},
      new char[]{7847, 7845, 7851, 7849, 7853},
      new char[]{232, 233, 7869, 7867, 7865},
      new char[]{7873, 7871, 7877, 7875, 7879},
      new char[]{236, 237, 297, 7881, 7883},
      new char[]{7923, 253, 7929, 7927, 7925},
      new char[]{242, 243, 245, 7887, 7885},
      new char[]{7891, 7889, 7895, 7893, 7897},
      new char[]{7901, 7899, 7905, 7903, 7907},
      new char[]{249, 250, 361, 7911, 7909},
      new char[]{7915, 7913, 7919, 7917, 7921}
  };

  /**
   * Returns the shared array itself, not a copy, so a caller that writes into it changes the table
   * for every other user; the same holds for getBaseVowels and getToneMarks.
   */
  public static char[][] getToneVowels() {
    return toneVowels;
  }

  /**
   * Example: binPath("map") gives the FileStore base path followed by "map.bin".
   */
  public static String binPath(String filename) {
    return FileStore.getBasePath() + filename + ".bin";
  }

  /**
   * An empty extension adds no dot: ("map", "") gives base + "map", while ("map", "png") gives
   * base + "map.png".
   */
  public static String pathWithExt(String file, String ext) {
    return (ext.equals("")) ? FileStore.getBasePath() + file : FileStore.getBasePath() + file + "." + ext;
  }

  public static Bitmap loadImage(String filename, ScreenManager sm) {
    ByteReader reader = null;
    Bitmap image = null;
    try {
      // When Util.useAltImages() holds, the names a, b and d get a 1 suffix, so "b" becomes "b1";
      // that still passes the startsWith("b") test below.
      if ((filename.equals("a") || filename.equals("b") || filename.equals("d")) && Util.useAltImages()) {
        filename += "1";
      }
      Game.getInstance();
      // Only the background ("b" or "b1") comes from the platform's texture cache.
      if (Game.useTextureCache() && filename.startsWith("b")) {
        // Any name starting with b reads the cache entry "bg", whatever the rest of the name is.
        image = FileStore.decodeImage(Util.convertData(GlobalServices.textureCache.local("bg").readAll(0)));
      } else {
        // The slash added here is stripped again by openResource.
        reader = openResource("/" + filename);
        image = FileStore.decodeImage(Util.convertData(reader.readAll()));
      }
    } catch (Exception e) {
      // A failure anywhere above, such as a missing resource or bad bytes, yields the shared
      // Draw.emptyImage instead of propagating.
      image = Draw.emptyImage;
    } finally {
      try {
        // Runs on both the success and the failure path; a failed close is only logged and leaves
        // the returned image unchanged.
        if (reader != null) reader.close();
      } catch (Exception e) {
        Util.logError(e);
      }
    }
    return image;
  }

  public static ByteReader openResource(String name) {
    // Drops the first character, which loadImage passes in as a slash; an empty name makes
    // substring throw.
    name = name.substring(1);
    return new ByteReader(Util.openStream(name).readBytes());
  }

  public static Bitmap rotateImage(Bitmap img, int alpha) {
    Bitmap dst = Bitmap.duplicate(img, 0, 0, img.width, img.height, 0);
    // -1 means no tint, so the untouched copy is returned.
    if (alpha == -1) {
      return dst;
    }

    Color2 tint = new Color2();
    Color2 pixel = new Color2();
    // The tint's colour comes from the int argument; its alpha is overwritten for each pixel
    // below.
    Color2.fromInt(tint, alpha);
    for (int i = 0; i < dst.height; i++) {
      for (int j = 0; j < dst.width; j++) {
        Color2.fromPixel(pixel, dst.pixmap.getPixel(j, i));
        // Fully transparent pixels are left as they are; every other pixel takes the tint colour
        // with its own alpha, which keeps the shape and the soft edges.
        if (pixel.alpha > 0.0f) {
          tint.alpha = pixel.alpha;
          setPixel(dst, j, i, Color2.toColor(tint));
        }
      }
    }
    return dst;
  }

  public static Bitmap makeShadowImage(Bitmap bmo, int rotate1, int rotate2) {
	  ConfigStore conf = ConfigStore.get();
    // Config value 18 above 1 skips the work and returns the shared empty image.
    if (conf.getValue(18) > 1) {
      return Draw.emptyImage;
    }
    // With no second tint, the result is just a same-size image holding the rotate1-tinted copy.
    if (rotate2 == 0) {
      Bitmap dst = FileStore.createBitmap(bmo.width, bmo.height);
      Bitmap src2 = rotateImage(bmo, rotate1);
      drawFull(dst.pixmap, src2.pixmap, 0, 0, Bitmap2.BlendMode.SourceOver);
      src2.dispose();
      return dst;
    } else {
      // Two pixels wider and taller, so the outline pass has one pixel of room on each side.
      Bitmap dst = FileStore.createBitmap(bmo.width + 2, bmo.height + 2);
      Bitmap src1 = rotateImage(bmo, rotate2);
      Bitmap src2 = rotateImage(bmo, rotate1);

      Bitmap2 src1Pixmap = src1.pixmap;
      Bitmap2 dstPixmap = dst.pixmap;

      // These four draws offset the rotate2-tinted copy by one pixel up, left, down and right of
      // centre (1,1), which leaves a one-pixel ring around the shape.
      drawFull(dstPixmap, src1Pixmap, 1, 0, Bitmap2.BlendMode.SourceOver);
      drawFull(dstPixmap, src1Pixmap, 0, 1, Bitmap2.BlendMode.SourceOver);
      drawFull(dstPixmap, src1Pixmap, 1, 2, Bitmap2.BlendMode.SourceOver);
      drawFull(dstPixmap, src1Pixmap, 2, 1, Bitmap2.BlendMode.SourceOver);

      // Drawn last at the centre, so the rotate1-tinted body covers the inside of the ring.
      drawFull(dstPixmap, src2.pixmap, 1, 1, Bitmap2.BlendMode.SourceOver);

      // The tinted temporaries are only needed for compositing and are disposed before returning.
      src1.dispose();
      src2.dispose();
      return dst;
    }
  }

  /**
   * Takes ownership of bmo: the finally block disposes it on success and on failure, and a failure
   * returns null.
   */
  public static Bitmap resizeImage(Bitmap bmo, int nWidth, int nHeight) {
    Bitmap dst = null;
    try {
      dst = FileStore.createBitmap(nWidth, nHeight);
      drawScaled(dst.pixmap, bmo.pixmap, 0, 0, bmo.width, bmo.height, 0, 0, nWidth, nHeight, Bitmap2.BlendMode.None);
    } catch (Exception ex) {
      return null;
    } finally {
      bmo.dispose();
    }
    return dst;
  }

  public static void setPixel(Bitmap dst, int x, int y, int color) {
    if (!directDraw) {
      synchronized (ImageTools.lock) {
        // Blend mode None makes setPixel replace the stored value instead of blending into it.
        dst.pixmap.setBlendMode(Bitmap2.BlendMode.None);
        dst.pixmap.setPixel(x, y, color);
      }
    } else {
      dst.pixmap.setPixel(x, y, color);
    }
  }

  public static void drawScaled(Bitmap2 dst, Bitmap2 src, int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh, Bitmap2.BlendMode mode) {
    // Null or disposed pixmaps make the call a silent no-op.
    if (dst == null) return;
    if (dst.isDisposed()) return;
    if (src == null) return;
    if (src.isDisposed()) return;

    // Clamps the source size to the source image; the source region always starts at its top-left
    // corner.
    if (aw > src.getWidth()) {
      aw = src.getWidth();
    }
    if (ah > src.getHeight()) {
      ah = src.getHeight();
    }
    if (!directDraw) {
      synchronized (ImageTools.lock) {
        dst.setBlendMode(mode);
        dst.drawScaledRegion(src, 0, 0, aw, ah, bx, by, bw, bh);
      }
    } else {
      dst.drawScaledRegion(src, 0, 0, aw, ah, bx, by, bw, bh);
    }
  }

  public static void drawFit(Bitmap2 dst, Bitmap2 src, int bx, int by, int bw, int bh, Bitmap2.BlendMode mode) {
    ImageTools.drawScaled(dst, src, 0, 0, src.getWidth(), src.getHeight(), bx, by, bw, bh, mode);
  }

  public static void drawCenter(Bitmap2 dst, Bitmap2 src, int x, int y, int pivot, Bitmap2.BlendMode mode) {
    int w = src.getWidth();
    int h = src.getHeight();
    ImageTools.drawScaled(dst, src, 0, 0, w, h, x, y, w, h, mode);
  }

  public static void drawPercent(Bitmap2 dst, Bitmap2 src, int x, int y, int percent, Bitmap2.BlendMode mode) {
    // Integer maths: a 40x20 source at percent 150 is drawn 60x30, and at percent 33 it is drawn
    // 13x6.
    ImageTools.drawScaled(dst, src, 0, 0, src.getWidth(), src.getHeight(), x, y, src.getWidth() * percent / 100, src.getHeight() * percent / 100, mode);
  }

  public static void drawAt(Bitmap2 dst, Bitmap2 src, int x, int y, int w, int h, int pivot, int ignore, Bitmap2.BlendMode mode) {
    if (!directDraw) {
      synchronized (ImageTools.lock) {
        dst.setBlendMode(mode);
        dst.drawRegion(src, x, y, w, h, pivot, ignore);
      }
    } else {
      dst.drawRegion(src, x, y, w, h, pivot, ignore);
    }
  }

  public static void drawFull(Bitmap2 dst, Bitmap2 src, int dx, int dy, Bitmap2.BlendMode mode) {

    if (!directDraw) {
      synchronized (ImageTools.lock) {
        dst.setBlendMode(mode);
        dst.drawRegion(src, dx, dy, 0, 0, src.getWidth(), src.getHeight());
      }
    } else {
      dst.drawRegion(src, dx, dy, 0, 0, src.getWidth(), src.getHeight());
    }
  }

  /**
   * Disposes each Bitmap value and then empties the table; a failing entry, including a non-Bitmap
   * value, is skipped so the others are still disposed.
   */
  public static void disposeAll(Hashtable hashtable) {
    try {
      for (Object key : hashtable.keySet()) {
        Bitmap temp = null;
        try {
          temp = (Bitmap) hashtable.get(key);
          if (temp != null) {
            temp.dispose();
          }
        } catch (Exception e) {
        }
      }
      hashtable.clear();
    }
    catch (Exception e) {
    }
  }

  /**
   * Same as disposeAll, but for a Vector: each Bitmap element is disposed and the list is then
   * cleared.
   */
  public static void disposeAllList(Vector list) {
    try {
      for (int i = 0; i < list.size(); i++) {
        Bitmap temp = null;
        try {
          temp = (Bitmap) list.get(i);
          if (temp != null) {
            temp.dispose();
          }
        } catch (Exception e) {
        }
      }
      list.clear();

    }
    catch (Exception e) {
    }
  }

  public static void openDialog(TextField src, String tooltip, String inlabel, int maxlen, int maxln) {
    dialog = new VietnameseKeyboard(Game.getInstance().screenManager, src, false, false);
    Game.getInstance().screenManager.push(dialog);
  }

  /**
   * The single monitor that guards every non-direct pixmap write in this class.
   */
  public static Object lock = new Object();

  public static void showMessage(TextField src, String tooltip, String inlabel, int maxlen, int maxln, boolean readonly) {
    // Config value 9 picks the input method: 1 is the platform's own text input, 0 is the
    // on-screen keyboard, and any other value opens nothing.
    if (ConfigStore.get().getValue(9) == 1) {
      ChatInputListener inputListener = new ChatInputListener(src);
      if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop) {
        // Hides the current Swing dialog before the new input dialog is queued.
        if (DialogHolder.dialog != null) {
          DialogHolder.dialog.setVisible(false);
          DialogHolder.dialog.setEnabled(true);
        }
        // invokeLater runs the dialog on the Swing event thread, so this method returns before the
        // user types.
        SwingUtilities.invokeLater(new InputDialog(tooltip, "", inlabel, inputListener));
      } else {
        // Devices other than the desktop ask the current panel to show its own input.
        DialogHolder.currentPanel.showInput(inputListener, inlabel, tooltip, "");
      }
    } else if (ConfigStore.get().getValue(9) == 0) {
      dialog = new VietnameseKeyboard(Game.getInstance().screenManager, src, false, true);
      Game.getInstance().screenManager.push(dialog);
    }
  }

  public static void drawFrame(ScreenRenderer g, int x, int y, int w, int h, int border) {
    // border is a percentage turned into a scale factor, e.g. 150 becomes 1.5; the mode is fixed
    // at 20, while drawFrameByte takes it as an argument.
    Draw.drawSpriteScaled(g, x, y, w, h, 20, border / 100f);
  }

  public static void drawFrameByte(ScreenRenderer g, int x, int y, int w, int h, int border, byte mode) {
    Draw.drawSpriteScaled(g, x, y, w, h, mode, border / 100f);
  }

  public static void drawScaledRect(ScreenRenderer g, int x, int y, int w, int h, int borderX, int borderY) {
    // Border sizes are given in logical units and multiplied by the game scale before drawing.
    Draw.drawScaledFrame(g, x, y, w, h, borderX * Game.getInstance().scale, borderY * Game.getInstance().scale, 0, 0, 0, 0, 20);
  }

  public static void drawScaledRectAlt(ScreenRenderer g, int x, int y, int w, int h, int borderX, int borderY) {
    Draw.drawScaledFrame(g, x, y, w, h, borderX * Game.getInstance().scale, borderY * Game.getInstance().scale, 0, 0, 0, 0, 20);
  }

  public static void drawRegion(ScreenRenderer g, Bitmap img, int x, int y, int w, int h, int clipX, int clipY, int anchorX, int anchorY, int color1, int color2, int offsetX, int offsetY) {
    // Width and height are multiplied by the game scale; x and y are passed through unchanged.
    g.drawImageInternal(img, x, y, w * Game.getInstance().scale, h * Game.getInstance().scale, anchorX, anchorY, color1, color2, offsetX, offsetY);
  }

  public static void drawSpriteScaled(Bitmap g, Bitmap img, int x, int y, int scale, int ignoreMe) {
    if (img == null || g == null) return;
    if (img.pixmap == null) return;
    if (img.pixmap.isDisposed()) return;
    int _tw = img.pixmap.getWidth();
    int _th = img.pixmap.getHeight();
    // scale is a percentage: a 64x32 image at 50 is drawn 32x16.
    int ww = (int)(_tw * (float)scale / 100f);
    int wh = (int)(_th * (float)scale / 100f);
    int aw = (0 + _tw > img.pixmap.getWidth()) ? img.pixmap.getWidth() : _tw;
    int ah = (0 + _th > img.pixmap.getHeight()) ? img.pixmap.getHeight() : _th;
    // Shifts the top-left by half the scaled size, so x and y become the centre; in the 64x32
    // example at 50 it moves 16 left and 8 up.
    y -= wh / 2;
    x -= ww / 2;
    ImageTools.drawScaled(g.pixmap, img.pixmap, 0, 0, aw, ah, x, y, ww, wh, Bitmap2.BlendMode.SourceOver);
  }

  /** Draws picture id stretched to w x h logical units with its top-left at x, y (a slot's background). */
  public static void drawTile(ScreenRenderer g, int id, int transform, int x, int y, int w, int h) {
    Draw.drawSprite(g, id, transform, x, y, w, h, 20);
  }

  /** Draws an item icon at percent of its size; anchor as in Draw.drawIcon (3 = centred on x, y). */
  public static void drawItemIcon(ScreenRenderer g, int iconId, int transform, int x, int y, int percent, byte anchor) {
    Draw.drawSpriteScaled(g, iconId, transform, x, y, anchor, percent / 100f);
  }

  /** Draws a small mark over a slot (44 = bound item) at percent of its size, top-left at x, y. */
  public static void drawOverlay(ScreenRenderer g, int id, int transform, int x, int y, int percent) {
    Draw.drawSpriteScaled(g, id, transform, x, y, 20, percent / 100f);
  }

  public static char[] getBaseVowels() {
    return baseVowels;
  }

  public static int[] getToneMarks() {
    return toneMarks;
  }
}
