/*
 * Maps a 0–100 slider value onto the parameter range of a GPUImage filter. FilterAdjuster's
 * constructor picks a strategy from the filter's runtime class and binds the filter to it.
 * setIntensity passes each progress value to that strategy, which scales it linearly between its
 * own minimum and maximum and sets it on the filter. Filters of any other type get no strategy,
 * and setIntensity does nothing for them.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class FilterIntensityAdjuster {

    public static class FilterAdjuster {

        private FilterStrategy strategy;

        public void setIntensity(int progress)
        {
            if(strategy != null) {
                strategy.applyIntensity(progress);
            }
        }

        public FilterAdjuster(GPUImageFilter filter) {
            // The first matching instanceof wins, and each branch pairs a filter class with the
            // adjuster that casts to that same class. Keeping this pairing is what lets each
            // applyIntensity cast without a check.
            if(filter instanceof GPUImageSharpenFilter)
            {
                strategy = new NegFourToFourAdjuster().setFilter(filter);
            }
            else if(filter instanceof GPUImageSepiaFilter)
            {
                strategy = new ZeroToTwoAdjuster().setFilter(filter);
            }
            else if(filter instanceof GPUImageContrastFilter)
            {
                strategy = new PointSevenToTwoAdjuster().setFilter(filter);
            }
            else if(filter instanceof GPUImageBrightnessFilter)
            {
                strategy = new NegPointSevenToTwoAdjuster().setFilter(filter);
            }
            else if(filter instanceof GPUImageSaturationFilter)
            {
                strategy = new ZeroToThreeAdjuster().setFilter(filter);
            }
            else if(filter instanceof GPUImageGaussianBlurFilter)
            {
                strategy = new ZeroToSixAdjuster().setFilter(filter);
            }
            else
            {
                strategy = null;
            }
        }

        /**
         * A non-static inner class, so its subclasses can only be created through a FilterAdjuster
         * instance, as the constructor does.
         */
        private abstract class FilterStrategy{

            private GPUImageFilter filter;

            public abstract void applyIntensity(int progress);

            public GPUImageFilter getFilter() {
                return filter;
            }

            /**
             * Returns this so an adjuster can be created and bound in one expression.
             */
            public FilterStrategy setFilter(GPUImageFilter filter) {
                this.filter = filter;
                return  this;
            }

            /**
             * Linear map where 0 gives min and 100 gives max; contrast at 50 gives (2 - 0.7) * 50
             * / 100 + 0.7 = 1.35. Values outside 0–100 are not clamped and extrapolate beyond the
             * range.
             */
            float scaleProgress(int progress, float min, float max) {
                return  ((max - min) * progress / 100.0f + min);
            }
        }

        /**
         * Sepia intensity runs from 0 to 2, so progress 50 gives 1.
         */
        private class ZeroToTwoAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((GPUImageSepiaFilter)getFilter()).setIntensity(scaleProgress(progress, 0f, 2f));
            }
        }

        private class ZeroToThreeAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((GPUImageSaturationFilter)getFilter()).setSaturation(scaleProgress(progress, 0f, 3f));
            }
        }

        /**
         * Blur size runs from 0 to 6, so progress 50 gives 3.
         */
        private class ZeroToSixAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((GPUImageGaussianBlurFilter)getFilter()).setBlurSize(scaleProgress(progress, 0f, 6f));
            }
        }

        private class PointSevenToTwoAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((GPUImageContrastFilter)getFilter()).setContrast(scaleProgress(progress, .7f, 2f));
            }
        }

        /**
         * Brightness runs from -0.7 at progress 0 to 2 at progress 100.
         */
        private class NegPointSevenToTwoAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((GPUImageBrightnessFilter)getFilter()).setBrightness(scaleProgress(progress, -.7f, 2f));
            }
        }

        /**
         * Sharpness runs from -4 to 4: progress 50 gives 0, and 25 gives 8 * 25 / 100 - 4 = -2.
         */
        private class NegFourToFourAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((GPUImageSharpenFilter)getFilter()).setSharpness(scaleProgress(progress, -4f, 4f));
            }
        }
    }
}
