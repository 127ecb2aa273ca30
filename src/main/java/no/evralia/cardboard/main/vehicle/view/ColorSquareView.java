/*
 * Draws one color swatch as a frame view with an inner background view and a clickable overlay,
 * switching between rounded and square-cornered shapes to show selection. setHexColor parses the
 * color once and prebuilds four shape drawables; setAsSelected then only swaps which ones the
 * frame and background use. setHexColor must run before setAsSelected, since the drawables stay
 * null until then. Clicks are taken on selectableView rather than on this view.
 */
package no.evralia.cardboard.main.vehicle.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius.utils.DisplayUtils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.utils.color.ColorModifier;

public class ColorSquareView extends FrameLayout {

    @BindView(R.id.color_square_frame)
    FrameLayout frameLayout;

    @BindView(R.id.color_square_background_view)
    View backgroundView;

    @BindView(R.id.color_square_selectable_view)
    View selectableView;

    /**
     * Kept exactly as given so ColorPicker can compare it with its selected string.
     */
    private String hexColor;
    /**
     * Light drawables use the parsed color and go on backgroundView; dark ones use the darkenColor
     * result and go on frameLayout.
     */
    private Drawable roundDrawableLight;
    private Drawable roundDrawableDark;
    private Drawable squareDrawableLight;
    private Drawable squareDrawableDark;
    private boolean isSelected;

    public ColorSquareView(Context context) {
        super(context);
        init(context);
    }

    public ColorSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.color_square, this, true);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, before any
     * drawable is replaced.
     */
    public void setHexColor(String hex) {
        this.hexColor = hex;
        initDrawables(Color.parseColor(hexColor), ColorModifier.darkenColor(hexColor, 20));
    }

    private void initDrawables(int fillColor, int strokeColor) {
        initLightRoundedDrawable(fillColor);
        initDarkRoundedDrawable(strokeColor);
        initLightSquaredDrawable(fillColor);
        initDarkSquaredDrawable(strokeColor);
    }

    private void initLightRoundedDrawable(int color) {
        roundDrawableLight = createRoundedShapeDrawable(color);
    }

    private void initDarkRoundedDrawable(int color) {
        roundDrawableDark = createRoundedShapeDrawable(color);
    }

    private void initLightSquaredDrawable(int color) {
        squareDrawableLight = createSquaredShapeDrawable(color);
    }

    private void initDarkSquaredDrawable(int color) {
        squareDrawableDark = createSquaredShapeDrawable(color);
    }

    @NonNull
    private ShapeDrawable createRoundedShapeDrawable(int fillColor) {
        float px = getResources().getDimension(R.dimen.color_square_border_radius);
        return createShapeDrawable(fillColor, px);
    }

    @NonNull
    private ShapeDrawable createSquaredShapeDrawable(int fillColor) {
        return createShapeDrawable(fillColor, 0.0f);
    }

    @NonNull
    private ShapeDrawable createShapeDrawable(int fillColor, float radiusPx) {
        // Eight values give the x and y radius of each of the four corners; 0 gives sharp corners.
        float[] radiusArray = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx};
        // Null inset and inner radii make a solid shape with no hole.
        RoundRectShape rectShape = new RoundRectShape(radiusArray, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(fillColor);
        shapeDrawable.getPaint().setStrokeWidth(DisplayUtils.dpToPixels(getResources(), 1));
        return shapeDrawable;
    }

    public void setAsSelected(boolean selected) {
        isSelected = selected;
        updateDrawables();
    }

    private void updateDrawables() {
        // Selected squares get rounded corners with the radius from color_square_border_radius;
        // unselected ones get square corners.
        frameLayout.setBackground(isSelected ? roundDrawableDark : squareDrawableDark);
        backgroundView.setBackground(isSelected ? roundDrawableLight : squareDrawableLight);
    }

    public String getHexColor() {
        return hexColor;
    }

    /**
     * The listener receives selectableView itself, so callers must go through its parents to reach
     * this square.
     */
    public void setSquareClickListener(OnClickListener listener) {
        selectableView.setOnClickListener(listener);
    }

}
