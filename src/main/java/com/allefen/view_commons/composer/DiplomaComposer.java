/*
 * Composes a diploma bitmap away from the main thread. compose() checks the DiplomaInfo and starts
 * a thread whose draw() loads the background through Glide and copies it into a mutable ARGB_8888
 * bitmap. draw() then writes each text with its size (24 by default) and color (black by default
 * or when it can't be parsed). The callback runs on that thread, and a missing athlete or diploma
 * fails at once on the caller's thread.
 */
package com.allefen.view_commons.composer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;

// Draws an athlete's diploma: its texts written over its background picture (off the main thread);
// text positions are fractions of the picture size
public class DiplomaComposer {

    public void compose(Context context, Athlete athlete, DefaultCallback<Bitmap> callback) {
        compose(context, athlete == null ? null : athlete.getDiploma(), callback);
    }

    public void compose(Context context, DiplomaInfo diplomaInfo, DefaultCallback<Bitmap> callback) {
        if (diplomaInfo == null) {
            callback.onFailure(null, 0);
            return;
        }
        // The application context is kept, so the thread does not hold on to an activity.
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                callback.onSuccess(draw(appContext, diplomaInfo));
            } catch (Exception e) {
                callback.onFailure(e.getMessage(), 0);
            }
        }, "DiplomaComposer").start();
    }

    private Bitmap draw(Context context, DiplomaInfo diplomaInfo) throws Exception {
        // Blocks until Glide has the bitmap, which is why draw() runs on its own thread.
        Bitmap background = Glide.with(context).asBitmap().load(diplomaInfo.getBackground()).submit().get();
        // Canvas needs a mutable bitmap, and the loaded one may not be mutable, so the text is
        // drawn on a copy.
        Bitmap diploma = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(diploma);
        if (diplomaInfo.getTexts() != null) {
            for (DiplomaInfo.DiplomaText text : diplomaInfo.getTexts()) {
                if (text == null || text.getText() == null) {
                    continue;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(text.getSize() > 0 ? text.getSize() : 24);
                try {
                    paint.setColor(text.getColor() == null ? Color.BLACK : Color.parseColor(text.getColor()));
                } catch (IllegalArgumentException e) {
                    paint.setColor(Color.BLACK);
                }
                // Example: x 0.5 and y 0.25 on a 1000×800 picture start the text at 500, with its
                // baseline at 200.
                canvas.drawText(text.getText(), text.getX() * diploma.getWidth(), text.getY() * diploma.getHeight(), paint);
            }
        }
        return diploma;
    }
}
