/*
 * Base application shell that measures the screen, picks a draw scale, and builds the renderer,
 * camera, stage and input chain. render() calls drawFrame each frame. drawFrame updates game
 * state, draws through onDraw and the cursor when asked, disposes queued texture parameters,
 * evicts idle cached bitmaps and paces the loop with a short sleep. Scale state lives in Game's
 * drawScale and baseScale: updateScaleLevel sets both, and initialize and the scaled-size getters
 * read them. pause and resume switch sound, pending client jobs and the running flag.
 */
package unnamed;

import java.util.Vector;

public abstract class GameApp implements AppListener {
   public ScreenRenderer renderer;
   public OrthoCamera viewport;
   public ViewBox stage;
   public InputChain inputMultiplexer;
   public SceneController sceneController;
   public int targetFps = 30;
   /**
    * Set to true by pause on non-desktop devices and cleared by resume.
    */
   public boolean running = false;
   public static int screenWidth;
   public static int screenHeight;
   public static long fpsTimestamp;
   /**
    * Counts frames since fpsTimestamp, and drawFrame resets it every five seconds.
    */
   public static int frameCounter;
   /**
    * drawFrame empties this queue at the end of every frame by disposing each entry.
    */
   public static Vector taskQueue = new Vector();
   /**
    * Bitmaps held here are released once they go unused for more than ten seconds.
    */
   public static Vector cachedTextures = new Vector();
   /**
    * When set, the next drawFrame rebuilds the renderer's extra layer and shape drawer before
    * updating.
    */
   public static boolean needsReload = false;
   /**
    * The only place shown that changes this is the ≥2560×1440 mobile case, which sets it to 2.
    */
   public static int scale = 1;

   public abstract void onUpdate();

   public abstract void onKeyTyped(char character);

   public abstract void onKeyDown(int keyCode);

   public abstract void onTouchDown(int x, int y);

   public abstract void onDraw(ScreenRenderer renderer);

   public abstract void onKeyUp(int keyCode);

   public abstract void onTouchUp(int x, int y);

   public abstract void onTouchDragged(int x, int y);

   /**
    * Exceptions during setup are only logged, so a subclass may be left with fields that were
    * never assigned.
    */
   public GameApp() {
      try {
         this.initialize(true);
      } catch (Exception e) {
         Util.logException(e);
      }
   }

   /**
    * Runs a frame without drawing; the boolean argument is not read.
    */
   public static void requestRedraw(GameApp app, boolean ignored) {
      app.drawFrame(false);
   }

   public static boolean isRunning(GameApp app) {
      return app.running;
   }

   /**
    * Mobile devices pick a scale from screen size, and other devices choose between 1 and 2.
    * Config 15 then lowers the scale by one, baseScale keeps that value, and config 2 may lower
    * drawScale further. Example: Android at 1280×960 gives 4. If option 15 is set this becomes 3,
    * so baseScale is 3, and if config 2 is 0 or 3, drawScale becomes 2.
    */
   public static void updateScaleLevel() {
      if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Android || GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.iOS) {
         if (screenWidth >= 2560 && screenHeight >= 1440) {
            Game.getInstance().drawScale = 4;
            scale = 2;
         } else if (screenWidth >= 1920 && screenHeight >= 1200) {
            Game.getInstance().drawScale = 5;
         } else if (screenWidth >= 1280 && screenHeight >= 960) {
            Game.getInstance().drawScale = 4;
         } else if (screenWidth >= 960 && screenHeight >= 720) {
            Game.getInstance().drawScale = 3;
         } else if (screenWidth >= 640 && screenHeight >= 480) {
            Game.getInstance().drawScale = 2;
         } else {
            Game.getInstance().drawScale = 1;
         }
      } else if (screenWidth >= 640 && screenHeight >= 480) {
         Game.getInstance().drawScale = 2;
      } else {
         Game.getInstance().drawScale = 1;
      }

      if (ConfigStore.get().isSet(15) && Game.getInstance().drawScale > 1) {
         Game.getInstance().drawScale--;
      }

      Game.getInstance().baseScale = Game.getInstance().drawScale;
      if (Game.getInstance().baseScale == 3 && (ConfigStore.get().getValue(2) == 0 || ConfigStore.get().getValue(2) == 3)) {
         Game.getInstance().drawScale = 2;
      } else if ((Game.getInstance().baseScale == 4 || Game.getInstance().baseScale == 5 || Game.getInstance().baseScale == 6) && ConfigStore.get().getValue(2) == 0) {
         Game.getInstance().drawScale = 3;
      }

      // The cap applies only to drawScale; baseScale can stay at 5.
      if (Game.getInstance().drawScale > 4) {
         Game.getInstance().drawScale = 4;
      }
   }

   public static int getScreenHeight() {
      return screenHeight;
   }

   /**
    * In both branches the divisor equals baseScale. For example, width 1920 at baseScale 4 gives
    * 480.
    */
   public static int getScaledWidth() {
      return Game.getInstance().drawScale != Game.getInstance().baseScale ? screenWidth / Game.getInstance().baseScale : screenWidth / Game.getInstance().drawScale;
   }

   public static int getScaledHeight() {
      return Game.getInstance().drawScale != Game.getInstance().baseScale ? screenHeight / Game.getInstance().baseScale : screenHeight / Game.getInstance().drawScale;
   }

   @Override
   public void render(float delta) {
      this.drawFrame(true);
      // The scene's step is capped at 1/30 s, so one long frame does not move it far ahead.
      this.sceneController.act(Math.min(GlobalServices.graphics.getDeltaTime(), 0.033333335F));
      this.sceneController.draw();
   }

   @Override
   public void create() {
   }

   @Override
   public void resize(int width, int height) {
      // This ignores the passed size and uses the stored screen size, which initialize has already
      // narrowed by the insets.
      this.sceneController.getViewBox().update(screenWidth, screenHeight, true);
   }

   /**
    * Mutes sound and stops pending client jobs, walking from the end of the list. Mobile devices
    * also mark the app as running, and non-iOS devices start an audio pump thread that holds this
    * app.
    */
   @Override
   public void pause() {
      SoundManager sound = SoundManager.getInstance();
      sound.disabled = true;
      sound.reset();
      int index;
      if (GameClient.getInstance2().pendingList.size() > 0) {
         for(index = GameClient.getInstance2().pendingList.size() - 1; index >= 0; --index) {
            ((Job)GameClient.getInstance2().pendingList.get(index)).stop();
         }
      }

      if (GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.Desktop) {
         this.running = true;
         if (GlobalServices.sceneManager.getDeviceType() != DeviceInfo.DeviceType.iOS) {
            (new Thread(new AudioPumpTask(this))).start();
         }
      }
   }

   @Override
   public void resume() {
      // Undoes pause: clears the running flag, unmutes sound, restarts music if option 1 is set
      // and restarts pending jobs. A failure here is only logged.
      this.running = false;
      SoundManager sound = SoundManager.getInstance();
      sound.disabled = false;
      sound.secondaryPlaying = false;

      try {
         if (ConfigStore.get().isSet(1)) {
            sound.startMusic();
         }

         if (GameClient.getInstance2().pendingList.size() > 0) {
            for(int index = GameClient.getInstance2().pendingList.size() - 1; index >= 0; --index) {
               ((Job)GameClient.getInstance2().pendingList.get(index)).restart();
            }
         }
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   @Override
   public void dispose() {
   }

   public final void initialize(boolean fullSetup) {
      try {
         screenWidth = GlobalServices.graphics.getWidth();
         screenHeight = GlobalServices.graphics.getHeight();
         // The scale is computed first, because the stage size below is derived from drawScale and
         // baseScale.
         updateScaleLevel();
         ScreenRenderer.setupRenderer(fullSetup);
         SafeAreaInsets insets = new SafeAreaInsets();
         int insetX = (int)insets.horizontal;
         int insetY = (int)insets.vertical;
         // Only the width loses the insets, twice the horizontal one. The vertical inset is not
         // subtracted and is only stored on the stage.
         screenWidth -= insetX * 2;
         this.viewport = new OrthoCamera(screenWidth, screenHeight);
         this.viewport.setToOrtho(true, (float)screenWidth, (float)screenHeight);
         this.renderer = new ScreenRenderer(this);
         if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.iOS) {
            this.stage = new ScaledBox(ScaleMode.standard, screenWidth * Game.getInstance().drawScale / Game.getInstance().baseScale, screenHeight * Game.getInstance().drawScale / Game.getInstance().baseScale, this.viewport);
         } else {
            // Outside iOS the stage size also drops the remainder of screen size divided by
            // baseScale. Example: height 1441 with drawScale 3 and baseScale 4 gives 4323 / 4 =
            // 1080, minus 1441 % 4 = 1, for 1079.
            this.stage = new ScaledBox(ScaleMode.standard, screenWidth * Game.getInstance().drawScale / Game.getInstance().baseScale - screenWidth % Game.getInstance().baseScale, screenHeight * Game.getInstance().drawScale / Game.getInstance().baseScale - screenHeight % Game.getInstance().baseScale, this.viewport);
         }

         ((ScaledBox)this.stage).unusedX = insetX;
         ((ScaledBox)this.stage).unusedY = insetY;
         this.sceneController = new SceneController(this.stage, this.renderer.ensureBatch());
         this.inputMultiplexer = new InputChain();
         // The key handler comes first in the chain and receives the negative horizontal inset as
         // its x offset. The scene controller is added after it.
         this.inputMultiplexer.add(new KeyInputHandler(this, -insetX, 0));
         this.inputMultiplexer.add(this.sceneController);
         GlobalServices.input.setInputHandler(this.inputMultiplexer);
         GlobalServices.input.setCatchBackKey(true);
         GlobalServices.input.setCatchMenuKey(true);
      } catch (Exception e) {
         Util.logException(e);
      }

   }

   /**
    * Runs one frame: an optional rebuild, the update, an optional draw, texture cleanup and
    * pacing. Every stage catches and logs its own errors, so one failing step does not skip the
    * frame timing at the end.
    */
   public final void drawFrame(boolean draw) {
      long frameStart = System.currentTimeMillis();

      try {
         if (needsReload) {
            needsReload = false;
            try {
               // The extra layer is disposed and set to null, so the draw path below creates a new
               // one when config 18 asks for it.
               if (this.renderer.extraLayer != null) {
                  this.renderer.extraLayer.dispose();
                  this.renderer.extraLayer = null;
               }

               this.renderer.ensureBatch().setProjection(this.renderer.context.viewport.combined);
               this.renderer.shapes.dispose();
               (this.renderer.shapes = new ShapeDrawer()).setProjection(this.renderer.context.viewport.combined);
            } catch (Exception e) {
               Util.logException(e);
            }
         }

         // The tick is advanced and the cursor press cleared before onUpdate, so an update sees
         // press state only from input that arrives after this point.
         Game.getInstance().tick++;
         Game.getInstance().cursor.pressed = false;
         this.viewport.update();
         this.onUpdate();
         if (draw) {
            // While the renderer is suspended, the frame is cleared and nothing else is drawn.
            if (ScreenRenderer.isSuspended()) {
               GlobalServices.gl.clear(16384);
            } else {
               GlobalServices.gl.clearColor(0.0F, 0.0F, 0.0F, 1.0F);
               GlobalServices.gl.clear(16384);
               GlobalServices.gl.enable(3042);
               GlobalServices.gl.applyScale(Game.getInstance().drawScale);
               try {
                  this.renderer.ensureBatch().setProjection(this.renderer.context.viewport.combined);
                  this.renderer.shapes.setProjection(this.renderer.context.viewport.combined);
               } catch (Exception e) {
                  Util.logException(e);
               }

               try {
                  // Config 18 above 1 selects the extra-layer path; otherwise the sprite batch and
                  // line shape drawer are opened here and closed after drawing.
                  if (ConfigStore.get().getValue(18) > 1) {
                     if (this.renderer.extraLayer == null) {
                        this.renderer.createExtraLayer();
                     }
                  } else {
                     this.renderer.ensureBatch().begin();
                     this.renderer.ensureBatch().enableBlending();
                     this.renderer.shapes.begin(ShapeDrawer.Mode.Line);
                  }
               } catch (Exception e) {
                  Util.logException(e);
               }

               // Translation and clip are reset before and after onDraw, so the cursor is drawn in
               // full-view coordinates whatever onDraw left behind.
               this.renderer.resetTranslation();
               this.renderer.setClipRegion(0, 0, Game.getInstance().viewWidth, Game.getInstance().viewHeight);
               this.onDraw(this.renderer);
               this.renderer.resetTranslation();
               this.renderer.setClipRegion(0, 0, Game.getInstance().viewWidth, Game.getInstance().viewHeight);
               Cursor2 cursor = Game.getInstance().cursor;
               if (cursor.animating) {
                  // In phase 2 the cursor shrinks by a sixth each frame until it falls below 65,
                  // then snaps to 65 and moves to phase 3. Example: 100 → 84 → 70 → 59, clamped to
                  // 65.
                  if (cursor.phase == 2) {
                     cursor.size -= cursor.size / 6;
                     if (cursor.size < 65) {
                        cursor.size = 65;
                        cursor.phase = 3;
                     }
                  } else if (cursor.phase == 5) {
                     // In phase 5 the cursor shrinks by a fifteenth per frame, and fade rises as
                     // (65 − size) / 30, reaching 1.0 at size 35. Below 35 the size snaps back to
                     // 35, animation stops and the phase returns to 1. Every other phase just
                     // advances by one per frame.
                     cursor.size -= cursor.size / 15;
                     cursor.fade = (float)(65 - cursor.size) / 30.0F;
                     if (cursor.size < 35) {
                        cursor.size = 35;
                        cursor.animating = false;
                        cursor.phase = 1;
                     }
                  } else {
                     ++cursor.phase;
                  }
               }

               // The cursor is drawn only when the client cannot interact at the selection and has
               // no pending clicks.
               if (!GameClient.getInstance2().canInteractAtSelection() && GameClient.getInstance2().clickCount <= 0) {
                  cursor.draw(this.renderer);
               }

               try {
                  if (ConfigStore.get().getValue(18) > 1) {
                     if (this.renderer.extraLayer == null) {
                        this.renderer.createExtraLayer();
                     }
                  } else {
                     this.renderer.drawing = false;
                     try {
                        // The shape drawer is ended in a finally block, so it is closed even if
                        // ending the batch throws.
                        this.renderer.ensureBatch().end();
                     } finally {
                        this.renderer.shapes.end();
                     }
                     // Flushing and syncing are skipped when the renderer is deferred.
                     if (!this.renderer.isDeferred()) {
                        this.renderer.ensureBatch().flush();
                        RenderSync.sync();
                     }
                  }
               } catch (Exception e) {
                  Util.logException(e);
               }
            }
         }

         // Run every queued task, then drop cached textures unused for ten seconds.
         while (taskQueue.size() > 0) {
            // Each entry is removed before it is disposed, so an entry whose dispose fails does
            // not stay in the queue and stall the loop.
            try {
               ((GlTextureParams)taskQueue.remove(0)).dispose();
            } catch (Exception e) {
               Util.logMessage("khong xoa dc textures");
            }
         }

         // The list is walked backwards so removing an entry does not skip the next one. Age is
         // measured against this frame's start time.
         for(int index = cachedTextures.size() - 1; index >= 0; --index) {
            try {
               Bitmap texture = (Bitmap)cachedTextures.get(index);
               if (frameStart - texture.lastUsed > 10000L) {
                  cachedTextures.remove(texture);
                  texture.release();
               }
            } catch (Exception e) {
               Util.logMessage("khong xoa dc textures");
            }
         }
      } catch (Exception e) {
         Util.logException(e);
      }

      Notice.perFrameCount = 0;
      ++frameCounter;
      long now = System.currentTimeMillis();
      // The frame count restarts in each five-second window.
      if (now - fpsTimestamp > 5000L) {
         fpsTimestamp = now;
         frameCounter = 0;
      }

      // The frame aims for 10 ms: a 4 ms frame sleeps 6 ms, and anything that takes 10 ms or more
      // still sleeps 1 ms.
      int delay = 10 - (int)(now - frameStart);
      if (delay <= 0) {
         delay = 1;
      }

      Util.sleep((long)delay);
      RecordCache.onFrameEnd();
   }

}
