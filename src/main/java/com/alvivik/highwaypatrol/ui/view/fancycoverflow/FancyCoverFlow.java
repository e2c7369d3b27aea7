/*
 * Scales each Gallery child by its distance from the gallery's horizontal centre, through static
 * transformations enabled in the constructor.
 */
package com.alvivik.highwaypatrol.ui.view.fancycoverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：居中的一项原样显示，两侧的项按离中心的距离缩小
 */
public class FancyCoverFlow extends Gallery {

    /**
     * Scale of an item one full item width away from the centre.
     */
    private static final float SIDE_SCALE = 0.8f;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, Gallery never calls getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = child.getWidth();
        // Skips children not laid out yet, whose zero width would break the offset division.
        if (width == 0) {
            return false;
        }
        float centre = getWidth() / 2f;
        float childCentre = child.getLeft() + width / 2f;
        // Offset is counted in child widths and capped at 1: a 200 px child whose centre is 100 px
        // off gets 0.5 and scale 0.9; one width or more away gives 0.8.
        float offset = Math.min(1f, Math.abs(centre - childCentre) / width);
        float scale = 1f - (1f - SIDE_SCALE) * offset;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        // Scales about the child's own centre so it shrinks in place.
        matrix.setScale(scale, scale, width / 2f, child.getHeight() / 2f);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
