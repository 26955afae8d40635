/*
 * Runs a full-screen camera that takes one photo, writes it to a file and passes the file path to
 * the upload screen, together with the hashtag, type, race, owner and comment. The upload screen
 * is started for a result. photoTaking blocks further shutter taps until a save fails or the
 * upload screen returns. An OK result from that screen is passed back to the caller and this
 * activity closes. The camera starts and stops with onResume and onPause, and one specific hashtag
 * gets rainbow-coloured text.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.SizeSelectors;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.service.AnalyticsService;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_camera_layout")
public class ActivityTakePhotoCamera extends AppCompatActivity implements InjectableAnalyticsService {
	/**
	 * Request code for the upload screen; onActivityResultUpload is bound to this value.
	 */
	protected static final int REQUESTCODE_UPLOAD = 1380;

	@Extra
	protected String type;
	@Extra
	protected String hashtag;
	@Extra
	protected String race;
	@Extra
	protected String event;
	@Extra
	protected String owner;
	@Extra
	protected String comment;
	@ViewById
	protected CameraView camera;
	@ViewById
	protected AppCompatTextView hashtagText;
	@ViewById
	protected ImageView raceImage;
	@ViewById
	protected View buttonCamera;
	@ViewById
	protected RelativeLayout buttonTurnCamera;

	/**
	 * Set to FRONT in init, which runs during onCreate, so it already holds a value when onResume
	 * applies it.
	 */
	private Facing currentFacing;
	private ImageUtil imageUtil = new ImageUtil();
	private AnalyticsService analyticsService;
	/**
	 * True from an accepted shutter tap until the save fails or the upload screen returns.
	 */
	private boolean photoTaking = false;

	@AfterViews
	void init() {
		ViewCommonsApp.getInstance().getAppComponent().inject(this);
		// Requests pictures no wider than 800 pixels.
		camera.setPictureSize(SizeSelectors.maxWidth(800));
		camera.addCameraListener(new CameraListener() {
			@Override
			public void onPictureTaken(byte[] jpeg) {
				// Decoding finishes in a callback, and only then is the file written and the
				// upload screen opened; photoTaking stays true until then.
				CameraUtils.decodeBitmap(jpeg, bitmap -> {
					File file = imageUtil.createFile(ActivityTakePhotoCamera.this);
					if (file != null && bitmap != null) {
						imageUtil.compressAndWriteBitmap(file, bitmap);
						String filename = file.toString();
						goToUploadPhotoActivity(hashtag, filename, type);
					} else {
						// Clears the guard on failure so the user can tap the shutter again.
						photoTaking = false;
						Toast.makeText(ActivityTakePhotoCamera.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		currentFacing = Facing.FRONT;
		this.setHashTag(this.hashtag);
	}

	// Colours each character along a six-colour rainbow over a translucent white background
	private void pridetize(TextView t, String s) {
		int[] rainbow = {0xFFE40303, 0xFFFF8C00, 0xFFFFED00, 0xFF008026, 0xFF004DFF, 0xFF750787};
		SpannableString ss = new SpannableString(s);
		for (int i = 0; i < s.length(); i++) {
			// Spreads the six colours across the text by character position. For a 10-character
			// tag, i = 0 gives index 0 and i = 9 gives round(5.4) = 5.
			int rainbowIndex = Math.round(i / ((float) s.length()) * 6);
			rainbowIndex = Math.min(6, rainbowIndex);
			rainbowIndex = Math.max(0, rainbowIndex);
			ss.setSpan(new ForegroundColorSpan(rainbow[rainbowIndex]), i, i + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ss.setSpan(new BackgroundColorSpan(0x1FFFFFFF), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		t.setText(ss);
	}

	private void setHashTag(String hashTag) {
		// The match ignores case, so "#prideRace" is styled too; a null tag falls through to the
		// plain branch.
		if (hashTag != null && "#PRIDERACE".equals(hashTag.toUpperCase())) {
			this.pridetize(hashtagText, hashTag);
		} else {
			hashtagText.setText(hashtag);
		}
	}

	@Click
	void buttonTurnCamera() {
		// Toggles between front and back. The new side is applied immediately and is kept for the
		// next onResume.
		if (currentFacing.equals(Facing.FRONT)) {
			currentFacing = Facing.BACK;
		} else {
			currentFacing = Facing.FRONT;
		}
		camera.setFacing(currentFacing);
	}

	@Click
	void buttonCameraClicked() {
		// Ignores taps while a capture is pending, and logs the analytics event only for taps that
		// start a capture.
		if (!photoTaking) {
			photoTaking = true;
			camera.capturePicture();
			analyticsService.eventPhotoTake();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera.start();
		// Reapplies the saved facing after the camera restarts, so pausing does not lose the
		// chosen side.
		camera.setFacing(currentFacing);
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		camera.destroy();
	}

	/**
	 * Aparece despues de tomar una foto
	 */
	protected void goToUploadPhotoActivity(String hashtag, String imagePath, String type) {
		ActivityUploadPhoto_.intent(this)
				.type(type)
				.race(this.race)
				.imagePath(imagePath)
				.hashtag(hashtag)
				.owner(this.owner)
				.comment(this.comment)
				.startForResult(REQUESTCODE_UPLOAD);
	}

	@OnActivityResult(REQUESTCODE_UPLOAD)
	protected void onActivityResultUpload(int resultCode, Intent data) {
		photoTaking = false;
		// Any result clears the guard. Only OK is passed back, which also closes the camera; any
		// other result leaves the user here to take another photo.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void setAnalyticsService(AnalyticsService analyticsService) {
		this.analyticsService = analyticsService;
	}

}
