/*
 * Holds a home-list row that shows a single image, taking the ImageView from the card container's
 * first child and fixing its layout once at construction; callers then set a drawable or reach the
 * ImageView directly.
 */
package no.evralia.cardboard.main.home.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortevio.aquarius.utils.DisplayUtils;

import no.evralia.cardboard.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.card_list_item_card_container);
        imageView = (ImageView) container.getChildAt(0);
        configureImageView();
    }

    private void configureImageView() {
        // Every margin derives from one 60 dp value: if it converts to 180 pixels, left and right
        // get 180, top 0 and bottom 180/3 = 60 (integer division truncates, so 181 also gives 60).
        int pixels = DisplayUtils.dpToPixels(imageView.getResources(), 60);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = pixels;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = pixels;
        layoutParams.bottomMargin = pixels/3;
        layoutParams.gravity = Gravity.CENTER;

        // Lets the wrap_content image keep its aspect ratio when scaled.
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(layoutParams);
    }

    public void setImageResource(int drawableResource) {
         this.imageView.setImageResource(drawableResource);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
