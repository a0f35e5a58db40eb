package pl.weldevo.collection_tools_free;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Class providing animations for {@link ImageView} objects.
 * Clicked object is being translated by 3 different paths.
 * These paths are determined by the assignment of clicked {@link ImageView} to the nearest {@link ImageView} object making up a hook.
 *
 */
public class HooksViewAnimation
{
	Bitmap bmp;
	SoundPool sp;
	int oldSoundPool;
	RelativeLayout ikony1, chwytaki_fullscreen;
	LinearLayout ikony2, ikony4;
	RelativeLayout ikony3;

	private boolean isAnimating = false;
	float iconWidth = 0;

	float screenWidth, screenHeight, hookScaleX, hookScaleY, firstHookCoordinates;
	int soundIds;
	float hookWidth;
	float hookLeftCoordinates = 0, hookMidCoordinates = 0, hookRightCoordinates = 0;
	private ImageView hookLeft, hookMid, hookRight;
	Context mContext;
	/**
	 * This is static and is read by the static startActivity, so only one instance should be
	 * animating at a time.
	 */
	public static ImageView clickedView;
	private static Activity spl;

	/**
	 * Constructor which determinates {@link ImageView} objects used in animations and initializes parameters.
	 * @param context Context in which the constructor is called
	 * @param w Width of the screen
	 * @param h Height of the screen
	 * @param l first ImageView
	 * @param m second ImageView
	 * @param r third ImageView
	 */
	public HooksViewAnimation(Activity context, float w, int h, ImageView l,  ImageView m, ImageView r)
	{
		hookLeftCoordinates = 0;
		hookMidCoordinates = 0;
		hookRightCoordinates = 0;
		iconWidth = 0;
		screenHeight = 0;
		hookScaleY = 0;
		firstHookCoordinates = 0;

		// The pool allows up to 10 streams. playSound still stops the previous stream before
		// starting a new one, so only one hook sound plays at a time.
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		hookLeft = l;
		hookMid = m;
		hookRight = r;

		chwytaki_fullscreen = (RelativeLayout)context.findViewById(R.id.chwytaki_layout);

		screenWidth = w;
		screenHeight = h;
		// Hooks are spaced 30% of the screen width apart, starting at 23%. On a 1000 px wide
		// screen that puts the left edges at 230, 530 and 830.
		hookScaleX = screenWidth * ((float)30/100);
		firstHookCoordinates = screenWidth * ((float)23/100);
		mContext = context.getApplicationContext();

		spl = context;

		setHooksOnScreen();

		// the purpose of this area is to allow ClipChildren and ClipToPadding turned off so that the target ImageView
		// can go beyond bounderies of layout
		ikony1 = (RelativeLayout)context.findViewById(R.id.ikony_layout1);
		ikony2 = (LinearLayout)context.findViewById(R.id.ikony_layout2);
		ikony3 = (RelativeLayout)context.findViewById(R.id. ikony_layout3);
		ikony4 = (LinearLayout)context.findViewById(R.id.ikony_i_podloga);

		ikony1.setClipChildren(false);
		ikony1.setClipToPadding(false);

		ikony2.setClipChildren(false);
		ikony2.setClipToPadding(false);

		ikony3.setClipChildren(false);
		ikony3.setClipToPadding(false);

		ikony4.setClipChildren(false);
		ikony4.setClipToPadding(false);

		chwytaki_fullscreen.setClipChildren(false);
		chwytaki_fullscreen.setClipToPadding(false);

		initSounds(mContext);



		final ViewTreeObserver vto = hookLeft.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                hookLeft.getViewTreeObserver().removeOnPreDrawListener(this);
                // This is half the measured width, used to turn a hook's left edge into its
                // centre. The listener removes itself so the value is captured only on the first
                // draw.
                hookWidth = (hookLeft.getMeasuredWidth()/2);
                return true;
            }
        });

	}

	/**
	 * Method used to create an {@link Intent} which starts the destination {@link Activity}.
	 */
	private static Intent startActivity() {
		// The destination intent is built only to read its component class name. The activity
		// actually launched is always PermissionActivity, which receives that name in its extras.
		// The host activity is finished before the launch.
		Intent myIntent = Globals.startActivity(spl, clickedView);

		Intent permissionCheck = new Intent(spl, PermissionActivity.class);

		Class classN = myIntent.getComponent().getClass();

		String name = classN.toString();

		permissionCheck.putExtra("class", name);
		permissionCheck.putExtra("name", myIntent.getComponent().getClassName());

		spl.finish();
		spl.startActivity(permissionCheck);

		return myIntent;
	}

	/**
	 * Sound initializing
	 * @param context Context in which sound is provided
	 */
	public void initSounds(Context context)
	{
		// Loading is asynchronous, so a play issued before loading completes produces no sound.
		soundIds = sp.load(context, R.raw.chwytak, 1);
	}

	/**
	 * @param context Context of startng operation
	 * @param soundID
	 */
	public void playSound(Context context, int soundID)
	{
		// Stopping a stream ID that has already finished, or is 0 before the first play, has no
		// effect in SoundPool.
		sp.stop(oldSoundPool);
		// Both the soundID argument and the context argument are ignored. The single loaded sound
		// is always played once (loop 0) at normal rate, with Globals.soundVolume on both
		// channels.
		oldSoundPool = sp.play(soundIds, Globals.soundVolume, Globals.soundVolume, 1, 0, 1f);
	}

	/**
	 * Stops sound started by {@link HooksViewAnimation#playSound(Context, int)}.
	 */
	public void stopSound()
	{
		sp.stop(oldSoundPool);
	}

	/**
	 * Initializes {@link ImageView} objects which creates a hook. Also binds Y coodinates of the hook outside the screen.
	 */
	public void setHooksOnScreen()
	{
		hookLeft.setX(firstHookCoordinates);
		// This parks the hooks above the visible area, at -70% of the screen height.
		hookLeft.setY(-screenHeight*((float)70/100)); // 70% ekranu, -70%
		hookLeft.setImageResource(R.drawable.hook_close_long);

		hookMid.setX(firstHookCoordinates+hookScaleX);
		hookMid.setY(-screenHeight*((float)70/100)); // 70% ekranu, -70%
		hookMid.setImageResource(R.drawable.hook_close_long);

		hookRight.setX(firstHookCoordinates+(2*hookScaleX));
		hookRight.setY(-screenHeight*((float)70/100)); // 70% ekranu, -70%
		hookRight.setImageResource(R.drawable.hook_close_long);
	}

	/**
	 * Method called to start a new {@link HooksViewAnimation#startAnimation(ImageView, float, float, float, float)}).
	 * Determines which path should clicked {@link ImageView} follow.
	 *
	 * @param icon clicked {@link ImageView}
	 * @param clickedViewRX X coordinate used to pick the nearest hook
	 * @param iconsRealWidth width of clicked {@link ImageView}
	 */
	public void getIconWithHook(ImageView icon, float clickedViewRX, float iconsRealWidth)
	{
		clickedView = icon;

		// Integer division happens here, so an odd layout width loses half a pixel. A layout width
		// of MATCH_PARENT or WRAP_CONTENT gives a negative value.
		iconWidth = clickedView.getLayoutParams().width/2;

		int[] position = new int[2];

		// The same array is reused for each location query. Each query overwrites position[0]
		// before it is read.
		hookLeft.getLocationOnScreen(position);
		// hookWidth stays 0 until the first pre-draw, so a click before then compares against the
		// hooks' left edges rather than their centres.
		hookLeftCoordinates = position[0] + hookWidth;

		hookMid.getLocationOnScreen(position);
		hookMidCoordinates = position[0] + hookWidth;

		hookRight.getLocationOnScreen(position);
		hookRightCoordinates = position[0] + hookWidth;
		
		clickedView.getLocationOnScreen(position);
		int clikedViewXPos = (int) (position[0]+iconsRealWidth);

		// Clicks left of 9% of the screen width match no branch, so no animation runs. Between two
		// hooks, a click goes to whichever hook centre is nearer, with the exact midpoint going to
		// the left hook.
		if(clickedViewRX <= hookLeftCoordinates && clickedViewRX >= (screenWidth*0.09f))
		{
			startAnimation(hookLeft, hookLeftCoordinates, clikedViewXPos, 0, iconsRealWidth);
		}
		else if(clickedViewRX > hookLeftCoordinates && clickedViewRX <= hookMidCoordinates)
		{
			float getMidCoordinates = (hookLeftCoordinates+hookMidCoordinates)/2;

			if(clickedViewRX <= getMidCoordinates)
			{
				startAnimation(hookLeft, hookLeftCoordinates, clikedViewXPos, 0, iconsRealWidth);
			}
			else startAnimation(hookMid, hookMidCoordinates, clikedViewXPos, 0, iconsRealWidth);
		}
		else if(clickedViewRX > hookMidCoordinates && clickedViewRX <= hookRightCoordinates)
		{
			float getMidCoordinates = (hookMidCoordinates+hookRightCoordinates)/2;

			if(clickedViewRX <= getMidCoordinates)
			{
				startAnimation(hookMid, hookMidCoordinates, clikedViewXPos, 0, iconsRealWidth);
			}
			else startAnimation(hookRight, hookRightCoordinates, clikedViewXPos, 0, iconsRealWidth);
		}
		else if(clickedViewRX >= hookRightCoordinates)
		{
			startAnimation(hookRight, hookRightCoordinates, clikedViewXPos, 0, iconsRealWidth);
		}
	}


	/**
	 * Main method which runs the animation of all {@link ImageView}s: hooks and clicked icon.
	 * @param hookView hook represented by an {@link ImageView}
	 * @param hookXCoordinates X coordinates of the hook
	 * @param clikedViewXPos X coordinates of clicked {@link ImageView}
	 * @param iconsWidth
	 * @param iconsRealWidth
	 */
	public void startAnimation(final ImageView hookView, float hookXCoordinates, float clikedViewXPos, final float iconsWidth,final  float iconsRealWidth)
	{
		// Calls made while the four-stage sequence is running are dropped, not queued. The flag is
		// set before the first stage starts and cleared only in the last stage's end callback, so
		// at most one icon is carried at a time.
		if(!isAnimating)
		{
			final float translateAnimationDistance;

			if(clikedViewXPos<=hookXCoordinates)
			{
				// Both branches compute clikedViewXPos - hookXCoordinates. The value is negative
				// when the icon lies left of the hook. For example, an icon at 300 and a hook
				// centre at 420 gives -120, which moves the hook 120 px left.
				translateAnimationDistance = clikedViewXPos - hookXCoordinates;
			}
			else
			{
				translateAnimationDistance = -(-clikedViewXPos + hookXCoordinates);
			}

			TranslateAnimation translateAnimation = new TranslateAnimation(
					0f, translateAnimationDistance, 0f, 0f);

			isAnimating = true;
			translateAnimation.setFillAfter(true);
			translateAnimation.setFillBefore(true);
			translateAnimation.setFillEnabled(true);
			translateAnimation.setDuration(1000);
			playSound(mContext, 2);

			hookView.startAnimation(translateAnimation);

			// The listener is attached after startAnimation. It still receives onAnimationStart
			// and onAnimationEnd because the animation only starts running on the next frame.
			translateAnimation.setAnimationListener(new AnimationListener()
			{
				@Override public void onAnimationStart(Animation animation) { }
				@Override public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The second stage starts at the X offset where the first stage ended.
					// Starting it at 0 instead would make the hook jump back before it drops. It
					// lowers the hook by 42% of the screen height, so 756 px on a 1800 px tall
					// screen.
					TranslateAnimation translateAnimation = new TranslateAnimation(
							translateAnimationDistance, translateAnimationDistance, 0, screenHeight*((float)42/100) );

					translateAnimation.setFillAfter(true);
					translateAnimation.setFillEnabled(true);
					translateAnimation.setFillBefore(true);
					translateAnimation.setDuration(1000);
					playSound(mContext, 2);

					hookView.startAnimation(translateAnimation);

					translateAnimation.setAnimationListener(new AnimationListener()
					{
						@Override public void onAnimationRepeat(Animation animation)  { }
						@Override
						public void onAnimationStart(Animation animation)
						{
							hookView.setImageResource(R.drawable.hook_open_long);

						}
						@Override
						public void onAnimationEnd(Animation animation)
						{
							TranslateAnimation translateAnimation = new TranslateAnimation(
									0f, 0f, 0, -screenHeight*((float)42/100) );
							translateAnimation.setDuration(1000);
							translateAnimation.setFillAfter(true);

							// The icon rises by the same 42% that the hook dropped, so both look
							// as if they move together while the hook returns upward.
							clickedView.startAnimation(translateAnimation);

							TranslateAnimation ta2 = new TranslateAnimation(
									translateAnimationDistance, translateAnimationDistance, screenHeight*((float)42/100), 0);

							ta2.setFillAfter(true);
							ta2.setFillEnabled(true);
							ta2.setFillBefore(true);
							playSound(mContext, 2);
							ta2.setDuration(1000);
							hookView.startAnimation(ta2);


							ta2.setAnimationListener(new AnimationListener()
							{
								@Override public void onAnimationStart(Animation animation)  { }

								@Override
								public void onAnimationEnd(Animation animation)
								{
									TranslateAnimation ta2 = new TranslateAnimation(
											translateAnimationDistance, 0, 0f, 0f);
									TranslateAnimation emptyIcons = new TranslateAnimation(
											0, -translateAnimationDistance, -screenHeight*((float)42/100), -screenHeight * ((float) 42 / 100) );
									emptyIcons.setDuration(1000);
									ta2.setDuration(1000);
									ta2.setFillAfter(true);
									ta2.setFillBefore(true);
									ta2.setFillEnabled(true);
									playSound(mContext, 2);
									hookView.startAnimation(ta2);

									clickedView.startAnimation(emptyIcons);

									ta2.setAnimationListener(new AnimationListener()
									{
										@Override
										public void onAnimationStart(Animation animation)
										{

										}

										@Override
										public void onAnimationEnd(Animation animation)
										{
											// The flag is cleared and the sound stopped before
											// startActivity, because startActivity finishes the
											// host activity.
											isAnimating = false;
											stopSound();

											startActivity();

										}

										@Override public void onAnimationRepeat(Animation animation) { }
									});
								}

								@Override public void onAnimationRepeat(Animation animation) { }
							});
						}
					});
				}
			});
		}
	}

	private void checkForGrantedMicrophonePermission() {
		// Both permission helpers check and request CAMERA. When the permission is already
		// granted, they go straight to startActivity.
		if (ContextCompat.checkSelfPermission(spl, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(spl,
					new String[]{Manifest.permission.CAMERA},0);
		}
		else { startActivity(); }
	}

	private void checkForGrantedCameraPermission() {
		if (ContextCompat.checkSelfPermission(spl, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(spl,
					new String[]{Manifest.permission.CAMERA},0);
		}
		else { startActivity(); }
	}

	public boolean isAnimating() {
		return isAnimating;
	}


}
