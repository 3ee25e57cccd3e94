/*
 * Builds one ad banner. It sets a bundled background, then shows either a full-size image or GIF,
 * or a text layout made of an optional remote background, an optional icon, a single-line title
 * and a rotating scroll line; a logo is added in every case. Remote images come through
 * AdCacheManager keyed by the ad's count, and failing to get a required one leaves isLoaded false.
 * Touches draw a focus outline and fire the AdClickListener installed by setAdListener, while
 * pauseMedia, resumeMedia and release drive the GIF and the text rotation.
 */
package com.ralbenia.ad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.a3.sdk.base.AdListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AdContentView extends RelativeLayout {
    private Context context;
    private ImageView imageView;
    private RotatingTextSwitcher scrollText;

    /**
     * The constructor overwrites these defaults. height and width are the banner size in pixels,
     * used as-is for the layout params.
     */
    private int height = 50;
    private int width = 320;
    /**
     * Holds 20 until the constructor scales it by density.
     */
    private int padding = 20;
    private float density = 1.0F;
    private boolean focused = false;
    private boolean pressed = false;
    private String key = "";

    private boolean loaded = false;
    /**
     * Resource set chosen from screen density by DeviceInfo.scale, then passed to getResPath for
     * bundled images.
     */
    private int imageSet = 1;

    private AdBean adItem;
    private AdConfig adRequest;
    
    public AdContentView(Context context, AdConfig adRequest,
            AdBean adItem, int height, int width) {
        super(context);

        this.adRequest = adRequest;
        this.adItem = adItem;
        this.context = context;
        this.height = height;
        this.width = width;

        density = getResources().getDisplayMetrics().density;
        imageSet = DeviceInfo.scale(density);
        // Padding scales with density; for example, 20 becomes 30 at density 1.5.
        padding = Math.round(padding * density);
        // loading default AD.
        boolean ok = true;
        // A null ad falls back to an empty AdBean so later field reads work; key then takes that
        // bean's recordId.
        if (this.adItem == null) {
            this.adItem = new AdBean();
            Logger.debug("AdContentView", "Response is null, to get default AD.");
        }
        this.key = this.adItem.recordId;

        setFocusable(true);
        // The bundled default background goes on first, so it stays when the ad names no
        // background of its own.
        Drawable bg = loadBackground(this.adItem.bgUrl,
                this.adItem.count, true);
        setBackgroundDrawable(bg);

        // a missing background or icon stops building the text AD
        build: {
        // 图片广告
        if ("img".equals(this.adItem.adType)) {
            // showImageAd returns false when no cached image file exists.
            ok = showImageAd();
        } else {
            // w tracks the width left for the scroll text. For example, width 320 and height 50
            // leave 270 when an icon subtracts height, or 320 - round(18.75) = 301 without one.
            int w = width;
            // Background image.
            String backgroundUrl = this.adItem.bgUrl;
            if (!AdUtils.isEmpty(backgroundUrl)) {
                Drawable background = loadBackground(backgroundUrl,
                        this.adItem.count, false);
                if (background == null) {
                    // A named but unloadable background marks the ad not loaded and skips the rest
                    // of the text build; the logo is still added below.
                    ok = false;
                    break build;
                }
                setBackgroundDrawable(background);
            }

            // Foreground image.
            String foregroundUrl = this.adItem.iconUrl;
            if (!AdUtils.isEmpty(foregroundUrl)) {
                Drawable foreground = loadDrawable(foregroundUrl, this.adItem.count);
                if (foreground == null) {
                    // An unloadable icon likewise stops the text build with loaded left false.
                    ok = false;
                    break build;
                }
                View iconView = new CornerImageView(context, foreground, height);
                // Ids 2, 3 and 5 are what the RIGHT_OF, LEFT_OF and BELOW rules below refer to, so
                // they must stay in step with the icon, title and logo views.
                iconView.setId(2);
                this.addView(iconView);
                w -= height;
            }
            else
                w -= Math.round(height * 0.75f / 2f);


            String labelText = this.adItem.title;

            TextView textView = new TextView( context);
            textView.setText(labelText);
            textView.setId(3);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTypeface(Globals.typeface);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.LEFT);
            textView.setSingleLine(true);
            
            textView.setHorizontallyScrolling(false);
            RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textLayout.addRule(RelativeLayout.RIGHT_OF, 2);
            textLayout.addRule(RelativeLayout.LEFT_OF, 5);
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            // margin is one eighth of height, for example 6 for height 50. Half of it, 3, becomes
            // the title's top margin.
            int margin = Math.round(height * 0.25f / 2f);
            textLayout.setMargins(margin, Math.round(margin / 2), 0, 0);

            // 标签文字视图
            this.addView(textView, textLayout);

            // 滚动文字视图
            String scrollTexts = this.adItem.scrollText;
            // The width passed is w minus padding, for example 270 - 20 = 250 at density 1.
            scrollText = new RotatingTextSwitcher( getContext(),
                    scrollTexts, w - padding);
            RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            scrollLayout.addRule(RelativeLayout.RIGHT_OF, 2);
            scrollLayout.addRule(RelativeLayout.BELOW, 3);
            scrollLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            scrollLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            scrollLayout.setMargins(margin, 0, 0, 0);

            this.addView(scrollText, scrollLayout);

        }
        }

            // logo图标
        Bitmap logo = null;
        // The logo is read from classpath resources for this density set. It is added for image
        // and text ads alike, including after a failed build; a null path passes a null bitmap.
        String logoPath = AdUtils.getResPath(imageSet, "logo.png");
        if (logoPath != null) {
            try (InputStream in = AdContentView.class.getResourceAsStream(logoPath)) {
                logo = Bitmap.createBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Logger.error("AdContentView", e.getMessage(), e);
            }
        }
        View logoView = new CornerImageView(context, logo);
        logoView.setId(5);
        this.addView(logoView);

        // finished to load.
        loaded = ok;

        // The whole banner is fixed at width by height and centred in its parent.
        RelativeLayout.LayoutParams adLayout = new RelativeLayout.LayoutParams(
                width, height);
        adLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(adLayout);
    }

    /**
     * An empty path yields null without touching the cache; otherwise AdCacheManager.loadImage
     * resolves it under cacheKey.
     */
    private Drawable loadDrawable(String path, String cacheKey) {
        Drawable drawable = null;
        if (!AdUtils.isEmpty(path)) {
            drawable = AdCacheManager.loadImage(context, path, cacheKey);
        }
        return drawable;
    }

    /**
     * With local true, path and cacheKey are ignored and default_bg.png for the density set is
     * read from the classpath. An IOException is logged and gives null.
     */
    private Drawable loadBackground(String path, String cacheKey, boolean local) {
        if (!local) {
            return loadDrawable(path, cacheKey);
        } else {
            // loading local background
            String defaultBg = AdUtils.getResPath(imageSet, "default_bg.png");
            Drawable background = null;
            try (InputStream in = AdContentView.class.getResourceAsStream(defaultBg)) {
                background = Drawable.createFromStream(in, null);
            } catch (IOException e) {
                Logger.error("AdContentView", e.getMessage(), e);
            }
            return background;
        }
    }

    /**
     * Looks up the cached file for imgUrl and picks the view by file extension. For example, a
     * path ending in .GIF lower-cases to gif and gets a GifImageView scaled to cover; anything
     * else gets a static drawable. Returns false only when no cached path exists.
     */
    private boolean showImageAd() {
        boolean ok = false;

        String adImageUrl = this.adItem.imgUrl;
        String path = AdCacheManager.getCachedFile( context, adImageUrl, adItem.count, false);
        Logger.debug("AdContentView", "Image file path:" + path);
        if (path == null) {
            Logger.debug("AdContentView", "Get image AD failed.");
        } else {
            String suffix = path.substring(path.lastIndexOf(".") + 1)
                    .toLowerCase();
            if ("gif".equals(suffix)) {
                this.imageView = new GifImageView(context);
                ((GifImageView) imageView).setScaleMode(ImageScaleMode.COVER);
                FileInputStream is;
                try {
                    is = new FileInputStream(path);
                    ((GifImageView) imageView).setGifStream(is);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                this.imageView = new ImageView(context);
                Drawable drawable = Drawable.createFromPath(path);
                imageView.setImageDrawable(drawable);
            }

            // Both kinds of view stretch to fill the banner.
            imageView.setScaleType(ScaleType.FIT_XY);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            imageView.setLayoutParams(adParams);
            this.addView(imageView);
            ok = true;

        }

        return ok;
    }

    /**
     * The ad's recordId, or the empty default bean's recordId when no ad was given.
     */
    public final String getKey() {
        return key;
    }

    /**
     * After release both fields are null, so pauseMedia and resumeMedia then do nothing.
     */
    public final void pauseMedia() {
        if (imageView != null && imageView instanceof GifImageView) {
            ((GifImageView) imageView).pause();
        }
        if (scrollText != null) {
            scrollText.stopRotation();
        }
    }

    public final void setAdListener(AdListener listener) {
        // Each call installs a new AdClickListener, replacing the previous one, built with the
        // adItem held at that moment.
        this.setOnClickListener(new AdClickListener(context,
        		adRequest, adItem, listener));
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void resumeMedia() {
        if (imageView != null && imageView instanceof GifImageView) {
            ((GifImageView) imageView).resume();
        }
        if (scrollText != null) {
            scrollText.startRotation();
        }
    }

    /**
     * Detaches the background, the click listener and the children, frees the GIF and stops
     * rotation. The ad and config are dropped as well.
     */
    public final void release() {
        setBackgroundDrawable(null);
        setOnClickListener(null);
        removeAllViews();
        if (imageView != null) {
            if (imageView instanceof GifImageView) {
                ((GifImageView) imageView).release();
            }
            imageView = null;
        }
        adItem = null;
        adRequest = null;
        if (scrollText != null) {
            scrollText.stopRotation();
            scrollText = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, then a 1-pixel orange rounded outline of width by height is drawn
        // over them while focused. When not focused the path is reset, so drawing it paints
        // nothing.
        super.dispatchDraw(canvas);
        Rect rectangle = new Rect(0, 0, width, height);

        Paint line = new Paint();
        Path rectShaped = new Path();
        line.setAntiAlias(true);
        line.setColor(0xffee7f27);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(1f);
        PathEffect effects = new CornerPathEffect(1f);
        line.setPathEffect(effects);
        rectShaped.addRoundRect(new RectF(rectangle), 1f, 5f, Direction.CW);
        if (!focused) {
            rectShaped.reset();
        }
        canvas.drawPath(rectShaped, line);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Feeds the focused flag that dispatchDraw reads for the outline.
        focused = gainFocus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the whole gesture keeps arriving here. DOWN shows the
        // outline, and MOVE keeps pressed only while the pointer stays inside the view. UP fires
        // performClick only if still pressed, so dragging out and releasing gives no click; CANCEL
        // and OUTSIDE just clear the state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            focused = true;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE
                || event.getAction() == MotionEvent.ACTION_UP) {
            focused = false;
            invalidate();
            if (pressed) {
                pressed = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.performClick();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                pressed = true;
            } else {
                pressed = false;
            }
        }
        return true;
    }

}
