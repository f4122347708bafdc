/*
 * Picks an EGL framebuffer configuration for GLSurfaceView. chooseConfig asks EGL for every config
 * matching the fixed configSpec. chooseBestConfig then drops configs short on depth or stencil and
 * ranks the rest in this order: a multisampled config with the exact requested color sizes, then
 * the first exact color match, then the first 5-6-5 color config with no alpha. All attribute
 * reads go through getAttrib and its shared one-element buffer.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class RgbConfigChooser implements GLSurfaceView.EGLConfigChooser {
   /**
    * Output slot reused by every getAttrib call; it holds only the last value read.
    */
   public int[] valueBuffer = new int[1];
   public int redSize;
   public int greenSize;
   public int blueSize;
   public int alphaSize;
   public int depthSize;
   public int stencilSize;
   public int minSamples;
   public final int[] configSpec;

   public RgbConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize, int minSamples) {
      this.redSize = redSize;
      this.greenSize = greenSize;
      this.blueSize = blueSize;
      this.alphaSize = alphaSize;
      this.depthSize = depthSize;
      this.stencilSize = stencilSize;
      this.minSamples = minSamples;
      // Fixed query list: the constructor arguments never change it and only rank the results.
      this.configSpec = new int[]{12324, 4, 12323, 4, 12322, 4, 12352, 4, 12344};
   }

   // Prefers a multisampled match, then an exact color match, then RGB565.
   public EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
      EGLConfig fallbackConfig = null;
      EGLConfig exactConfig = null;
      EGLConfig multisampleConfig = null;
      EGLConfig[] candidates = configs;
      int count = configs.length;

      for(int index = 0; index < count; ++index) {
         EGLConfig config = candidates[index];
         // An attribute read that fails counts as 0, so a config whose depth cannot be read fails
         // any positive depthSize.
         int depth = this.getAttrib(egl, display, config, 12325, 0);
         int stencil = this.getAttrib(egl, display, config, 12326, 0);
         if (depth >= this.depthSize && stencil >= this.stencilSize) {
            int red = this.getAttrib(egl, display, config, 12324, 0);
            int green = this.getAttrib(egl, display, config, 12323, 0);
            int blue = this.getAttrib(egl, display, config, 12322, 0);
            int alpha = this.getAttrib(egl, display, config, 12321, 0);
            if (fallbackConfig == null && red == 5 && green == 6 && blue == 5 && alpha == 0) {
               fallbackConfig = config;
            }

            if (exactConfig == null && red == this.redSize && green == this.greenSize && blue == this.blueSize && alpha == this.alphaSize) {
               exactConfig = config;
               // With minSamples 0, the first exact color match ends the search. A multisample
               // pick also needs exact colors, so no earlier config could have qualified, and the
               // exact match is returned.
               if (this.minSamples == 0) {
                  break;
               }
            }

            int sampleBuffers = this.getAttrib(egl, display, config, 12338, 0);
            int samples = this.getAttrib(egl, display, config, 12337, 0);
            // A config counts as multisampled through either the sample-buffer pair or the
            // coverage attribute pair, each needing a sample count of at least minSamples. Only
            // the first config that qualifies is kept.
            if (multisampleConfig != null || sampleBuffers != 1 || samples < this.minSamples || red != this.redSize || green != this.greenSize || blue != this.blueSize || alpha != this.alphaSize) {
               int coverageBuffers = this.getAttrib(egl, display, config, 12512, 0);
               int coverageSamples = this.getAttrib(egl, display, config, 12513, 0);
               if (multisampleConfig != null || coverageBuffers != 1 || coverageSamples < this.minSamples || red != this.redSize || green != this.greenSize || blue != this.blueSize || alpha != this.alphaSize) {
                  continue;
               }
            }

            multisampleConfig = config;
         }
      }

      if (multisampleConfig != null) {
         return multisampleConfig;
      } else if (exactConfig != null) {
         return exactConfig;
      } else {
         // May be null when no config met the depth and stencil limits and one of the color rules.
         return fallbackConfig;
      }
   }

   public final int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
      return egl.eglGetConfigAttrib(display, config, attribute, this.valueBuffer) ? this.valueBuffer[0] : defaultValue;
   }

   @Override
   public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
      int[] configCount = new int[1];
      // The first call passes a null array only to learn how many configs match; the second call
      // fills an array of that size.
      egl.eglChooseConfig(display, this.configSpec, (EGLConfig[])null, 0, configCount);
      int count;
      if ((count = configCount[0]) <= 0) {
         throw new IllegalArgumentException("No configs match configSpec");
      } else {
         EGLConfig[] configs = new EGLConfig[count];
         egl.eglChooseConfig(display, this.configSpec, configs, count, configCount);
         return this.chooseBestConfig(egl, display, configs);
      }
   }
}
