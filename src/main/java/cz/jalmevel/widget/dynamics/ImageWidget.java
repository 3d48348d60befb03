/*
 * Shows a single image in a recyclable widget view, from either a URI loaded through Picasso or a
 * drawable resource, and starts a stored Intent when the image is tapped. createViewHolder finds
 * the ImageView in the widget_image layout. map then binds it on each use: it sets the click
 * listener, tries the URI before the resource, and hides the view when neither is present. The
 * holder type is the nested ImageViewHolder, not the package class of the same name.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cz.jalmevel.BaseApp;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel_utils.R;

public class ImageWidget extends DynamicWidget<ImageWidget.ImageViewHolder>
                         implements View.OnClickListener {

    public static final String IMAGE_GUID_PARAM = "imageGuid";
    
    /**
     * Each constructor sets one of imageUri and resourceId, leaving the other null.
     */
    private Uri imageUri = null;
    private Integer resourceId = null;
    private Intent intent = null;

    public ImageWidget(long uniqueId,
                       Uri imageUri,
                       Intent intent) {
        super(uniqueId);
        this.imageUri = imageUri;
        this.intent = intent;
    }
    
    public ImageWidget(long uniqueId,
                       Integer resourceId,
                       Intent intent) {
        super(uniqueId);
        this.resourceId = resourceId;
        this.intent = intent;
    }
    
    @Override
    public void map(Context context,
                    MapperContext mapperContext,
                    ImageViewHolder holder) {
        super.map(context, mapperContext, holder);

        holder.imageView.setOnClickListener(this);

        // A non-empty URI takes priority; Picasso shows the loading placeholder until the image
        // arrives and the error drawable if the load fails.
        if (EmptinessChecker.isNotEmpty(this.imageUri)) {
            BaseApp.getPicasso()
                .load(this.imageUri)
                .placeholder(R.drawable.placeholder_loading)
                .error(R.drawable.placeholder_error)
                .into(holder.imageView);
        }
        else if (resourceId != null) {
            // The resource is set as the background, not as the image, so a recycled view's
            // pending load and earlier image are dropped first.
            BaseApp.getPicasso().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundResource(resourceId);
        }
        // Visible when either source is present; with both null, as with a null resource in the
        // second constructor, the view is GONE.
        holder.imageView.setVisibility((!EmptinessChecker.isOneNotEmpty(resourceId, imageUri)) ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public ImageViewHolder createViewHolder(View view) {
        ImageViewHolder holder = new ImageViewHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.image);
        return holder;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_image;
    }

    @Override
    public void onClick(View v) {
        // A null intent makes taps do nothing; the activity is started from the tapped view's
        // context.
        if (this.intent != null) {
            v.getContext().startActivity(this.intent);
        }
    }

    public static class ImageViewHolder extends ViewHolder {

        public ImageView imageView;
    }
}
