package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.c_2;
import jp.co.cyberagent.android.gpuimage.e_2;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.r;
import jp.co.cyberagent.android.gpuimage.s;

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
            if(filter instanceof s)
            {
                strategy = new NegFourToFourAdjuster().setFilter(filter);
            }
            else if(filter instanceof r)
            {
                strategy = new ZeroToTwoAdjuster().setFilter(filter);
            }
            else if(filter instanceof e_2)
            {
                strategy = new PointSevenToTwoAdjuster().setFilter(filter);
            }
            else if(filter instanceof c_2)
            {
                strategy = new NegPointSevenToTwoAdjuster().setFilter(filter);
            }
            else if(filter instanceof q)
            {
                strategy = new ZeroToThreeAdjuster().setFilter(filter);
            }
            else if(filter instanceof j)
            {
                strategy = new ZeroToSixAdjuster().setFilter(filter);
            }
            else
            {
                strategy = null;
            }
        }

        private abstract class FilterStrategy{

            private GPUImageFilter filter;

            public abstract void applyIntensity(int progress);

            public GPUImageFilter getFilter() {
                return filter;
            }

            public FilterStrategy setFilter(GPUImageFilter filter) {
                this.filter = filter;
                return  this;
            }

            float scaleProgress(int progress, float min, float max) {
                return  ((max - min) * progress / 100.0f + min);
            }
        }

        private class ZeroToTwoAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((r)getFilter()).a(scaleProgress(progress, 0f, 2f));
            }
        }

        private class ZeroToThreeAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((q)getFilter()).a(scaleProgress(progress, 0f, 3f));
            }
        }

        private class ZeroToSixAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((j)getFilter()).a(scaleProgress(progress, 0f, 6f));
            }
        }

        private class PointSevenToTwoAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((e_2)getFilter()).a(scaleProgress(progress, .7f, 2f));
            }
        }

        private class NegPointSevenToTwoAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((c_2)getFilter()).a(scaleProgress(progress, -.7f, 2f));
            }
        }

        private class NegFourToFourAdjuster extends FilterStrategy{
            @Override
            public void applyIntensity(int progress) {
                ((s)getFilter()).a(scaleProgress(progress, -4f, 4f));
            }
        }
    }
}
