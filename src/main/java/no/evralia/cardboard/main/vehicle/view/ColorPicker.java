/*
 * Builds a row of six color squares inside an inflated container, sizes them to the view's current
 * width, and tracks which one is selected as a hex string. A caller invokes addColorViews after
 * layout; it rebuilds the squares and spacers, picks the given or default color, and frames it.
 * Clicks on a square go through onColorViewClicked, which updates selectedHexColor, notifies the
 * listener and reframes. Each square keeps its own hex string, and framing compares those strings
 * with selectedHexColor, so the format from resourceToHexColor is what links the two.
 */
package no.evralia.cardboard.main.vehicle.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius.utils.DisplayUtils;

import no.evralia.cardboard.R;

public class ColorPicker extends LinearLayout {

    /**
     * Receives the selected color as a hex string each time setSelectedHexColor runs, including
     * the default chosen by addColorViews.
     */
    public interface ColorChangeListener {
        void onHexColorChanged(String newColor);
    }

    /**
     * Smallest gap between squares in dp; when the block split gives a narrower gap, the gap is
     * forced to this and the squares shrink instead.
     */
    private static final int MIN_SPACE_DP = 10;
    private static final int BLOCKS_PER_ITEM = 3;
    private static final int BLOCKS_PER_SPACE = 2;
    private static final int NUMBER_OF_COLORS = 6;

    @BindView(R.id.color_picker_container)
    LinearLayout colorContainer;

    /**
     * Null until addColorViews runs; compared case-insensitively with each square's hex string.
     */
    private String selectedHexColor;
    private ColorChangeListener colorChangeListener;

    public ColorPicker(Context context) {
        super(context);
        init(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before binding so colorContainer can be found among the new children.
     */
    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.color_picker, this, true);
    }

    /**
     * Relies on getWidth(), so sizes come out right only once the view has been laid out. With 28
     * blocks, an available width of 680px gives 24px blocks, 72px squares and 48px gaps. If the
     * minimum gap is 20px and the width is 200px, 7px blocks give 14px gaps, so gaps become 20px
     * and squares (200 - 100) / 6 = 16px. Integer division can leave a few pixels unused. An empty
     * or null hexColor selects blue.
     */
    public void addColorViews(String hexColor) {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        // Width is split into blocks: each square takes BLOCKS_PER_ITEM, each gap between squares BLOCKS_PER_SPACE
        int totalBlocks = NUMBER_OF_COLORS * BLOCKS_PER_ITEM + (NUMBER_OF_COLORS - 1) * BLOCKS_PER_SPACE;
        int blockWidth = availableWidth / totalBlocks;
        int squareWidth = blockWidth * BLOCKS_PER_ITEM;
        int spaceWidth = blockWidth * BLOCKS_PER_SPACE;

        int minSpaceWidthPx = DisplayUtils.dpToPixels(getResources(), MIN_SPACE_DP);
        if (spaceWidth < minSpaceWidthPx) {
            int totalSpaceWidth = minSpaceWidthPx * (NUMBER_OF_COLORS - 1);
            int availableSquareWidth = availableWidth - totalSpaceWidth;
            squareWidth = availableSquareWidth / NUMBER_OF_COLORS;
            spaceWidth = minSpaceWidthPx;
        }

        // Clears earlier squares so repeated calls rebuild the row instead of appending to it.
        colorContainer.removeAllViews();
        addColorView(R.color.vehicle_blue, squareWidth, spaceWidth);
        addColorView(R.color.vehicle_green, squareWidth, spaceWidth);
        addColorView(R.color.vehicle_yellow, squareWidth, spaceWidth);
        addColorView(R.color.vehicle_red, squareWidth, spaceWidth);
        addColorView(R.color.vehicle_black, squareWidth, spaceWidth);
        // The last square skips its trailing spacer, leaving five gaps to match totalBlocks.
        addColorView(R.color.vehicle_gray, squareWidth, spaceWidth, true);

        // The listener is notified before framing, so a listener set after this call misses the
        // initial value. A color matching no square leaves every square unframed.
        setSelectedHexColor(TextUtils.isEmpty(hexColor) ? resourceToHexColor(getContext(), R.color.vehicle_blue) : hexColor);
        frameSelectedColor();
    }

    private void setSelectedHexColor(String hexColor) {
        selectedHexColor = hexColor;
        if (colorChangeListener != null) {
            colorChangeListener.onHexColorChanged(selectedHexColor);
        }
    }

    private void addColorView(int colorResource, int squareWidth, int spaceWidth) {
        addColorView(colorResource, squareWidth, spaceWidth, false);
    }

    private void addColorView(int colorResource, int squareWidth, int spaceWidth, boolean isLast) {
        String hexColor = resourceToHexColor(getContext(), colorResource);
        ColorSquareView colorView = new ColorSquareView(getContext());
        colorView.setHexColor(hexColor);
        colorView.setSquareClickListener(view -> {
            // The clicked view sits two levels below the ColorSquareView
            ColorSquareView squareRoot = (ColorSquareView) view.getParent().getParent();
            onColorViewClicked(squareRoot);
        });
        colorView.setLayoutParams(new LayoutParams(squareWidth, squareWidth));
        colorContainer.addView(colorView);
        if (!isLast) {
            addEmptyView(spaceWidth);
        }
    }

    /**
     * Spacers are plain views; frameSelectedColor skips them by type.
     */
    private void addEmptyView(int width) {
        View horizontalSpacer = new View(getContext());
        horizontalSpacer.setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        colorContainer.addView(horizontalSpacer);
    }

    private void onColorViewClicked(ColorSquareView v) {
        setSelectedHexColor(v.getHexColor());
        frameSelectedColor();
    }

    private void frameSelectedColor() {
        int childCount = colorContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = colorContainer.getChildAt(i);
            if (v instanceof ColorSquareView) {
                ColorSquareView squareView = (ColorSquareView) v;
                boolean show = squareView.getHexColor().equalsIgnoreCase(selectedHexColor);
                squareView.setAsSelected(show);
            }
        }
    }

    public String getSelectedHexColor() {
        return selectedHexColor;
    }

    /**
     * Writes the ARGB int as lowercase hex, alpha first, so an opaque color gives eight digits
     * starting with ff, a form Color.parseColor reads back.
     */
    public static String resourceToHexColor(Context context, @ColorRes int colorResource) {
        int color = ContextCompat.getColor(context, colorResource);
        return "#" + Integer.toHexString(color);
    }

    /**
     * Set this before addColorViews to receive the default selection it reports.
     */
    public void setChangeListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }
}
