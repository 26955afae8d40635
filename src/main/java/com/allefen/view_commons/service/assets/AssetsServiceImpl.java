/*
 * Supplies an app's visual assets. It loads the splash image as a Bitmap through Glide and keeps
 * it in an in-memory cache keyed by the splash string. It fills missing theme colors from Android
 * color resources, makes sure brand lists carry a default brand whose location is blank, and picks
 * the banner brand for a race and screen position. Every public method reports through its
 * DefaultCallback, and failures call onFailure(null, 0). fixDefaultBrand and getBrand are shared
 * by the fix and banner paths, and getBrand rewrites null brand locations to "" on the brands it
 * scans.
 */
package com.allefen.view_commons.service.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.R;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.Brand;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class AssetsServiceImpl implements AssetsService {
    private Context context;
    /**
     * Splash bitmaps keyed by splash string; as a WeakHashMap, an entry can vanish once its key
     * string is no longer strongly referenced elsewhere, so a later call may reload.
     */
    private WeakHashMap<String, Bitmap> imageCache = new WeakHashMap<>();

    public AssetsServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplash(AppAssets appAssets, final DefaultCallback<Bitmap> callback) {
        // Null assets or an empty splash string fail at once, without starting Glide.
        if (appAssets == null || StringUtils.isEmpty(appAssets.getSplash())) {
            callback.onFailure(null, 0);
            return;
        }

        if (imageCache.containsKey(appAssets.getSplash())) {
            Log.d(AssetsServiceImpl.class.toString(), "FROM CACHE");
            callback.onSuccess(imageCache.get(appAssets.getSplash()));
        } else {
            Log.d(AssetsServiceImpl.class.toString(), "NOT CACHED");
            // submit() loads without a view target, so the result only reaches the caller through
            // the listener; returning false lets Glide continue its normal handling.
            Glide.with(context)
                .asBitmap()
                .load(appAssets.getSplash())
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        callback.onFailure(null, 0);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Caching under the same splash string lets later calls with it skip
                        // Glide.
                        imageCache.put(appAssets.getSplash(), resource);
                        callback.onSuccess(resource);
                        return false;
                    }
                }).submit();
        }
    }

    /**
     * Formats an ARGB int as '#' plus 8 lowercase hex digits, zero-padded on the left: 0x0000FF00
     * gives "ff00", padded to "#0000ff00"; opaque colors such as 0xFF3F51B5 are negative ints and
     * already give 8 digits, "#ff3f51b5".
     */
    private String colorToString(int color) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(color));
        while (hex.length() < 8) {
            hex.insert(0, "0");
        }
        return '#' + hex.toString();
    }

    @Override
    public void fixAppAssets(AppAssets appAssets, DefaultCallback<AppAssets> callback) {
        // The setters below act on copy or a new AppAssets, never on the appAssets reference
        // itself.
        AppAssets copy = (appAssets == null) ? new AppAssets() : appAssets.copy();

        if (StringUtils.isEmpty(copy.getPrimaryColor())) {
            copy.setPrimaryColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimary)));
            // fromResources is only ever set to true here, meaning at least one value came from
            // resources.
            copy.setFromResources(true);
        }

        if (StringUtils.isEmpty(copy.getAccentColor())) {
            copy.setAccentColor(colorToString(ContextCompat.getColor(context, R.color.colorAccent)));
            copy.setFromResources(true);
        }

        // Dark mode is recomputed whenever the main color is missing, even if it was already set;
        // it becomes true only when the dark_mode resource equals Color.BLACK exactly (opaque
        // black).
        if (copy.isDark_mode() == null || StringUtils.isEmpty(copy.getMainColor())) {
            copy.setDark_mode(ContextCompat.getColor(context, R.color.dark_mode) == Color.BLACK);
        }

        if (StringUtils.isEmpty(copy.getMainColor())) {
            int predominantColor = ContextCompat.getColor(context, R.color.predominant);

            // Marked as from resources even when the predominant resource is 0, in which case the
            // main color stays empty.
            copy.setFromResources(true);
            if (predominantColor != 0) {
                copy.setMainColor(colorToString(predominantColor));
            }
        }

        if (StringUtils.isEmpty(copy.getDarkGreyColor())) {
            copy.setDarkGreyColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimaryDark)));
        }

        if (StringUtils.isEmpty(copy.getDarkestGreyColor())) {
            copy.setDarkestGreyColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimaryDarkest)));
        }

        if (StringUtils.isEmpty(copy.getLightColor())) {
            copy.setLightColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimaryLight)));
        }

        if (StringUtils.isEmpty(copy.getLightestGreyColor())) {
            copy.setLightestGreyColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimaryLightest)));
        }

        copy.setBrands(fixDefaultBrand(copy.getBrands()));

        callback.onSuccess(copy);
    }

    /**
     * Returns the given list, or a new one for null, with a default brand appended when none has a
     * blank location and the brand_bg resource is non-zero.
     */
    private ArrayList<Brand> fixDefaultBrand(ArrayList<Brand> brands) {
        if (brands == null) {
            brands = new ArrayList<>();
        }

        Brand emptyBrand = getBrand(brands, "", true);

        if (emptyBrand == null) {
            int rescolor = ContextCompat.getColor(context, R.color.brand_bg);
            if (rescolor != 0) {
                emptyBrand = new Brand();
                // %06X prints the whole int in uppercase including alpha, so opaque 0xFF112233
                // becomes "#FF112233".
                emptyBrand.setBg_color(String.format("#%06X", rescolor));
                emptyBrand.setType_data("brand:res");
                emptyBrand.setLocation("");
                brands.add(emptyBrand);
            }
        }
        return brands;
    }

    @Override
    public void fixAppProfileAssets(AppProfile appProfile, DefaultCallback<AppProfile> callback) {
        if (appProfile != null) {
            appProfile.setBrands(fixDefaultBrand(appProfile.getBrands()));
        } else {
            // With no profile, a new AppProfile is made only if a default brand was created;
            // otherwise onSuccess receives null.
            ArrayList<Brand> brands = fixDefaultBrand(null);
            if (brands != null && brands.size() > 0) {
                appProfile = new AppProfile();
                appProfile.setBrands(brands);
            }
        }
        callback.onSuccess(appProfile);
    }

    /**
     * Returns the first brand whose location equals location; failing that, and only when
     * getDefault is set, the last brand with a blank location; null entries are skipped and null
     * locations become "" in place.
     */
    private Brand getBrand(List<Brand> brands, String location, boolean getDefault) {
        Brand result = null;
        Brand def = result;
        if (brands != null) {
            for (Brand brand : brands) {
                if (brand == null) {
                    continue;
                }
                if (brand.getLocation() == null) {
                    brand.setLocation("");
                }
                if (getDefault && "".equals(brand.getLocation())) {
                    def = brand;
                }
                if (StringUtils.isEqual(location, brand.getLocation())) {
                    result = brand;
                    break;
                }
            }
        }
        if (result == null) {
            result = def;
        }
        return result;
    }

    @Override
    public void getBanner(AppProfile appProfile, String raceId, String position, DefaultCallback<Brand> callback) {
        if (appProfile == null) {
            callback.onFailure(null, 0);
            return;
        }

        // Default buscará las brand con location en blanco
        boolean getDefault = !"live_tab".equals(position);

        Brand brand = null;

        // Only the first AppAssets whose race id matches raceId is searched.
        if (appProfile.getAppAssets() != null) {
            for (AppAssets appAssets : appProfile.getAppAssets()) {
                if (StringUtils.isEqual(appAssets.getRace_id(), raceId)) {
                    brand = getBrand(appAssets.getBrands(), position, getDefault);
                    break;
                }
            }
        }

        // Profile-level brands are tried when the race gave nothing or only a default; e.g. for
        // position "home", a race with just a blank brand loses to a profile "home" brand, or to a
        // profile blank brand, but is kept if the profile yields null.
        if (brand == null || !StringUtils.isEqual(brand.getLocation(), position)) {
            Brand appProfileBrand = getBrand(appProfile.getBrands(), position, getDefault);
            if (appProfileBrand != null) {
                brand = appProfileBrand;
            }
        }

        // Success is reported even when brand is null.
        callback.onSuccess(brand);
    }
}
