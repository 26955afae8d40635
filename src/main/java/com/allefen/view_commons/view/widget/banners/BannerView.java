/*
 * Shows a promotional banner inside a frame: given a Brand, it paints an optional background
 * colour, then adds one child chosen by the brand type (an image, a WebView or an embedded YouTube
 * player fragment), and opens the brand link on tap. Data comes either from init(Brand) directly
 * or from init(Activity, ...), which fetches the brand through three chained service calls and
 * then calls init(Brand) on the UI thread. The colour and dark-mode flags must be set before init,
 * because the background step can change isDark and the image step then reads it. Callers learn
 * the result through OnBannerEventListener.onInitFinished; the YouTube path also needs
 * setFragmentManager beforehand.
 */
package com.allefen.view_commons.view.widget.banners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_commons.base.utils.YoutubeUtils;
import com.allefen.view_commons.R;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.utils.ScaleSizeUtil;
import com.allefen.view_commons.view.fragment.FragmentSmallLivePlayer;
import com.allefen.view_commons.view.fragment.FragmentSmallLivePlayer_;

public class BannerView extends FrameLayout {

    /**
     * Kept only when the YouTube path succeeds, so pauseVideo has a player to reach; stays null
     * for image and web banners.
     */
    private FragmentSmallLivePlayer_ fragmentSmallLivePlayer;
    private Brand currentBrand;
    /**
     * Picks the dark or light built-in drawable; auto dark mode may overwrite it from the parsed
     * background colour.
     */
    private boolean isDark = true;
    private boolean isAutoDarkMode = false;
    private boolean defaultBrandEnabled = false;
    private boolean backgroundEnabled = true;
    private OnBannerEventListener onBannerEventListener;
    private FragmentManager fragmentManager;

    public BannerView(Context context) {
        super(context);
        init();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void pauseVideo() {
        if(fragmentSmallLivePlayer != null) {
            fragmentSmallLivePlayer.pauseVideo();
        }
    }

    /**
     * Only pauses the video; callers forward the host's pause to this banner.
     */
    public void onPause() {
        pauseVideo();
    }

    public interface OnBannerEventListener {
        /**
         * Return true when the app handled the tap itself; the view then skips opening the brand
         * link.
         */
        boolean onBannerClick();

        void onInitFinished(boolean result, Brand brand);
    }

    public void setOnBannerEventListener(OnBannerEventListener onBannerEventListener) {
        this.onBannerEventListener = onBannerEventListener;
    }

    private void init() {
        setOnClickListener(view -> {
            // The listener is asked first, and a true result stops the default link handling.
            boolean showedByApp = onBannerEventListener != null && onBannerEventListener.onBannerClick();
            if (!showedByApp && currentBrand != null && !StringUtils.isEmpty(currentBrand.getLink())) {
                try {
                    // The link is trimmed before opening, and any exception is caught so a bad URL
                    // leaves the tap doing nothing.
                    LinkUtils.openUrl(getContext(), currentBrand.getLink().trim());
                } catch (Exception e) {
                    // No se puede abrir el link
                }
            }
        });
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    private boolean initAsImage(Brand brand) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams iParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Margins of 3 and 1 are converted by ScaleSizeUtil before they are set on the image.
        int spaceHorizontal = ScaleSizeUtil.convertIntToDp(3, getContext());
        int spaceVertical = ScaleSizeUtil.convertIntToDp(1, getContext());
        iParams.setMargins(spaceHorizontal, spaceVertical, spaceHorizontal, spaceVertical);
        image.setLayoutParams(iParams);
        // "brand:res" marks the built-in banner, so isDark picks the drawable; any other type_data
        // is handed to Glide as the image source.
        if("brand:res".equals(brand.getType_data())) {
            if(isDark) {
                image.setImageResource(R.drawable.vc_banner_dark);
            } else {
                image.setImageResource(R.drawable.vc_banner_light);
            }
        } else {
            Glide.with(BannerView.this).asBitmap().load(brand.getType_data()).into(image);
        }
        addView(image);
        return true;
    }

    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * On Lollipop and above the request form is sent to the string overload, so URL handling
         * happens in one place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }

    private class MyCustomChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, final JsResult result) {
            // JavaScript alerts become short toasts, and confirm() releases the page so the script
            // carries on at once.
            Toast.makeText(BannerView.this.getContext(), message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private boolean initAsWebView(Brand brand) {
        WebView webView = new WebView(getContext());
        LayoutParams wParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(wParams);
        webView.setWebChromeClient(new MyCustomChromeClient());
        webView.setWebViewClient(new MyCustomWebViewClient());
        // JavaScript, automatic window opening and DOM storage are turned on before loading, so
        // scripted banner pages run.
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true); // Habilitar html5
        // type_data holds the URL to load for web banners.
        webView.loadUrl(brand.getType_data());
        addView(webView);
        return true;
    }

    private boolean initAsYoutube(Brand brand) {
        // The player is a fragment, so without a FragmentManager nothing is added and false is
        // returned, which hides the banner.
        if(fragmentManager != null) {
            FragmentSmallLivePlayer_ fragment = new FragmentSmallLivePlayer_();

            FrameLayout frameLayout = new FrameLayout(getContext());
            LayoutParams fParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(fParams);
            // The container gets a fixed id and is added to this view before the transaction, so
            // replace() can find it when the commit runs.
            frameLayout.setId(R.id.video_layout);
            addView(frameLayout);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.video_layout, fragment);
            fragmentTransaction.commit();
            String url = brand.getLink();
            String type_data = brand.getType_data();
            // The URL is the brand link unless type_data holds something other than the
            // "brand:res" marker, in which case type_data wins.
            if(type_data != null && !type_data.equals("brand:res")) {
                url = type_data;
            }
            url = YoutubeUtils.correctUrl(url);
            final String urlCorrect = url;
            String youtubeId = YoutubeUtils.getId(urlCorrect);
            FragmentSmallLivePlayer.LivePlayerInfo livePlayerInfo = new FragmentSmallLivePlayer.LivePlayerInfo(0, youtubeId, urlCorrect);
            // The video loads only once the fragment reports onShow, and the fullscreen button is
            // turned off at that moment.
            FragmentSmallLivePlayer.OnLivePlayerListenerEmpty livePlayerListener = new FragmentSmallLivePlayer.OnLivePlayerListenerEmpty() {
                @Override
                public void onShow() {
                    fragment.setHasFullscreenButton(false);
                    fragment.loadVideo(livePlayerInfo);
                }
            };
            fragment.setOnLivePlayerListener(livePlayerListener);
            fragment.initOnDemand(); // Nota para controlador externo deseo lanzar
            // carga de video
            fragmentSmallLivePlayer = fragment;
        } else {
            Log.e(BannerView.class.toString(), "Fragment Manager not set");
            return false;
        }
        return true;
    }

    public boolean hasDarkBackground() {
        if (getBackground() != null && getBackground() instanceof ColorDrawable) {
            int color = ((ColorDrawable) getBackground()).getColor();
            // Counting the perceptive luminance - human eye favors green color...
            double a = (Color.red(color) * 1.172549F + Color.green(color) * 2.3019607F + Color.blue(color) * 0.44705883F) / 1000.0F;
            if (a <= 0.5) {
                return true;
            } else {
                return false;
            }
        }
        // A missing or non-ColorDrawable background counts as not dark.
        return false;
    }

    public void setEnabledDefaultBrand(boolean defaultBrandEnabled) {
        this.defaultBrandEnabled = defaultBrandEnabled;
    }

    public void init(Brand brand) {
        // With no brand and the default enabled, a built-in image brand is made; its colour is
        // written as "#%06X", so 0xFF112233 becomes "#FF112233", an ARGB string that parseColor
        // accepts later.
        if(brand == null && defaultBrandEnabled) {
            brand = new Brand();
            brand.setType("image");
            brand.setType_data("brand:res");
            int color = ContextCompat.getColor(getContext(), R.color.brand_bg);
            // A colour of 0 leaves bg_color unset, so no background is applied for it.
            if(color != 0) {
                brand.setBg_color(String.format("#%06X", color));
            }
        }
        boolean resultInit = false;
        if(brand != null) {

            setVisibility(VISIBLE);
            if(backgroundEnabled) {
                if (!StringUtils.isEmpty(brand.getBg_color())) {
                    try {
                        // Bad colour strings are swallowed and the current background stays; a
                        // good one also updates isDark when auto dark mode is on, before the image
                        // step reads it.
                        int color = Color.parseColor(brand.getBg_color());
                        setBackgroundColor(color);
                        if(isAutoDarkMode) {
                            isDark = ColorUtils.calculateLuminance(color) <= 0.5;
                        }
                    } catch (Exception e) {
                        // El color no es valido
                    }
                }
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }

            // A null, empty or "image" type gives an image banner; any unknown type leaves
            // resultInit false, so the banner is hidden and the listener gets false.
            if(brand.getType() == null || "".equals(brand.getType()) || "image".equals(brand.getType())) {
                resultInit = initAsImage(brand);
            } else if("webview".equals(brand.getType())) {
                resultInit = initAsWebView(brand);
            } else if("youtube".equals(brand.getType())) {
                resultInit = initAsYoutube(brand);
            }

            if(!resultInit) {
                setVisibility(GONE);
            }
            // The listener hears the outcome on every path, including a null brand, where it gets
            // false and null.
            if(onBannerEventListener != null) {
                onBannerEventListener.onInitFinished(resultInit, brand);
            }
        } else {
            setVisibility(GONE);
            if(onBannerEventListener != null) {
                onBannerEventListener.onInitFinished(false, brand);
            }
        }
        // Kept even when null or failed; a null brand stops the click handler from opening
        // anything.
        currentBrand = brand;
    }

    public void init(
            Activity activity,
            AppService appService,
            String appProfileId,
            AssetsService assetsService,
            String raceSlug,
            String location
    ) {
        // Profile, then asset fix, then banner: each onFailure calls its own onSuccess(null), so a
        // null value moves down the chain and the last step ends in init(null).
        appService.getAppProfile(appProfileId, new EmptyDefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile profile) {
                assetsService.fixAppProfileAssets(profile, new EmptyDefaultCallback<AppProfile>() {
                    @Override
                    public void onSuccess(AppProfile profile) {
                        assetsService.getBanner(profile, raceSlug, location, new EmptyDefaultCallback<Brand>() {
                            @Override
                            public void onSuccess(Brand brand) {
                                // The banner is applied only while the activity is alive, and
                                // always on the UI thread because the service callbacks may arrive
                                // elsewhere.
                                if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                    activity.runOnUiThread(() -> {
                                        try {
                                            BannerView.this.init(brand);
                                        } catch(Exception e) {
                                            // activity destroyed no se carga el banner
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(String message, int code) {
                                onSuccess(null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        onSuccess(null);
                    }
                });
            }

            @Override
            public void onFailure(String message, int code) {
                onSuccess(null);
            }
        });
    }

    public boolean isDark() {
        return isDark;
    }

    public void setDark(boolean dark) {
        isDark = dark;
    }

    public boolean isAutoDarkMode() {
        return isAutoDarkMode;
    }

    public void setAutoDarkMode(boolean autoDarkMode) {
        isAutoDarkMode = autoDarkMode;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

}
