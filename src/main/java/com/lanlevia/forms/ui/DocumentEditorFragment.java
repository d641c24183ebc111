/*
 * Lets the user draw over a document image and saves the annotated result through the view model.
 * onCreate reads the document paths from the activity's Intent, wires the view-model observers and
 * asks for the bitmap; onCreateView then builds the views and restores the saved pen colour and
 * thickness. The pen, eraser, colour, thickness, undo and redo controls change the drawing view
 * directly. Saving happens after a confirmation on back, or in the background in onStop.
 * setActivityResultAndData marks the view model as closing, so onStop does not save again while
 * the activity finishes.
 */
package com.lanlevia.forms.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import auth.CanGoBackEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.colorpicker.ColorPickerCallbacks;
import com.lanlevia.core.colorpicker.ColorPickerDialog;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.databinding.FormDocumentEditorFragmentBinding;
import com.lanlevia.forms.ui.viewmodels.DocumentEditorViewModel;
import com.lanlevia.shell.ui.ViewModelFactory;

import java.util.UUID;

/**
 * Editor for annotating a document image. Pressing [back] with unsaved changes asks whether to save them.
 */
public class DocumentEditorFragment extends Fragment
{
    /**
     * Shared-preferences keys for the last chosen pen colour and stroke width. They are read in
     * onCreateView and written when a colour is picked, when the thickness panel closes, and in
     * onDestroy.
     */
    private static final String DOCUMENT_EDITOR_SELECTED_COLOR = "DOCUMENT_EDITOR_SELECTED_COLOR";
    private static final String DOCUMENT_EDITOR_SELECTED_THICKNESS = "DOCUMENT_EDITOR_SELECTED_THICKNESS";
    /**
     * Smallest side, in pixels, of the thickness thumb image, and the default thickness when none
     * is stored. A stroke of 4 still gets a 10×10 thumb with radius 5.
     */
    private static final int MIN_STROKE = 10;

    /**
     * Codes for the last handled orientation bucket, kept in rotation so the icons turn only when
     * the bucket changes. They are just distinct values; the degrees actually applied are passed
     * to rotateIcons separately.
     */
    private final int ROTATION_O = 1;
    private final int ROTATION_90 = 2;
    private final int ROTATION_180 = 3;
    private final int ROTATION_270 = 4;

    private FormDocumentEditorFragmentBinding binding;
    private DocumentEditorViewModel viewModel;
    private Activity activity;
    private Bitmap thicknessIndicatorBitmap;
    private Paint thicknessIndicatorPaint;
    private EventAggregator eventAggregator;
    private OrientationEventListener orientationListener;
    /**
     * Holds one of the ROTATION_ codes, or 0 until the first reading that falls inside a bucket.
     */
    private int rotation;
    /**
     * True while the user drags the thickness SeekBar, so dispatchTouchEvent ignores touches and
     * does not hide the panel mid-drag.
     */
    private boolean changingThickness = false;

    /**
     * Receives the loaded document from the view model, stores it, and shows it in the drawing
     * view.
     */
    private Observer<Bitmap> bitmapLoaded = new Observer<Bitmap>()
    {
        @Override
        public void onChanged(final Bitmap bitmap)
        {
            viewModel.setBitmap(bitmap);

            // If same device rotation, portrait / landscape mode has changed, but the image is stored
            // at creation orientation. Rotate the bitmap to match what is currently shown.
            boolean currentOrientationIsPortrait = binding.getRoot().getHeight() >= binding.getRoot().getWidth();
            boolean imageOrientationIsPortrait = bitmap.getHeight() >= bitmap.getWidth();
            if(currentOrientationIsPortrait != imageOrientationIsPortrait)
            {
                viewModel.setBitmap(viewModel.rotateBitmap(bitmap, 90, true));
            }

            // Reads the bitmap back from the view model so that the rotated copy, if one was made,
            // is the one shown.
            binding.drawingView.setImageBitmap(viewModel.getBitmap());
            binding.drawingView.refreshImage();
        }
    };

    /**
     * Runs when the view model posts editing complete. The Boolean is the save result and picks
     * both the toast text and the ANNOTATED extra.
     */
    private Observer<Boolean> closeActivity = new Observer<Boolean>()
    {
        @Override
        public void onChanged(final Boolean bitmap)
        {
            // Closes the progress dialog that saveImage may have opened.
            UIUtils.dismissProgressDialogFragment(getBaseActivity(), false);
            String message = getResources().getString(bitmap ? R.string.form_document_editor_annotations_saved : R.string.form_document_editor_unable_to_save_annotations);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            setActivityResultAndData(bitmap);
        }
    };

    /**
     * Posted by the view model after setColor calls hideColorDot, and fades the colour dot back
     * out.
     */
    private Observer<Void> hideColorDot = new Observer<Void>()
    {
        @Override
        public void onChanged(final Void aVoid)
        {
            animate(binding.colorDot, false);
        }
    };

    /**
     * Handles back navigation published through the event aggregator. Marking the event handled
     * stops the default back behaviour from also running.
     */
    private final MessageHandler<CanGoBackEvent> handleCanGoBack =  new MessageHandler<CanGoBackEvent>()
    {
        @Override
        public void perform(final CanGoBackEvent event)
        {
            event.setHandled(true);

            // With nothing to save, the editor closes at once and reports no annotation.
            if(!binding.drawingView.hasUnsavedChanges())
            {
                setActivityResultAndData(false);
                return;
            }

            new AlertDialogBuilder(getActivity())
                    .setTitle(R.string.form_document_editor_save_discard_dialog_title)
                    .setMessage(R.string.form_document_editor_save_discard_dialog_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            dialog.dismiss();

                            // Capture and save the state of the Bitmap and the drawing lines.
                            saveImage(binding.drawingView.getAnnotatedBitmap(), true);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            // User does not want to save their changes, only persist to disk if
                            // the bitmap has been saved before, as closing the editor here
                            // stops onStop from saving it.
                            if(viewModel.hasBeenSaved())
                            {
                                // Writes the bitmap held by the view model, without the strokes
                                // from the drawing view.
                                saveImage(viewModel.getBitmap(), false);
                            }

                            dialog.dismiss();
                            // Also marks the view model as closing, so onStop does not save the
                            // discarded strokes.
                            setActivityResultAndData(false);
                        }
                    }).show();
        }
    };

    /**
     * Runs when the view model cannot load the image; the activity ends with RESULT_CANCELED and
     * an empty Intent.
     */
    private Observer<Void> loadFailed = new Observer<Void>()
    {
        @Override
        public void onChanged(@Nullable final Void aVoid)
        {
            Toast.makeText(activity, R.string.form_document_editor_unable_to_open_image, Toast.LENGTH_LONG).show();

            Intent data = new Intent();
            activity.setResult(Activity.RESULT_CANCELED, data);
            activity.finish();
        }
    };

    /**
     * Animate a view into visible / invisible view.
     * @param view The view.
     * @param makeVisible Boolean indicating whether to show or hide.
     */
    private void animate(final View view, final boolean makeVisible)
    {
        // A fade-in starts from fully transparent and a fade-out from fully opaque. Each call
        // therefore animates over the full range, whatever the current alpha.
        final float initialAlpha = makeVisible ? 0 : 1;
        view.setAlpha(initialAlpha);

        // The view must be visible before a fade-in can be seen. On a fade-out it becomes GONE
        // only when the animation ends, so it keeps its space until then.
        if(makeVisible)
        {
            view.setVisibility(View.VISIBLE);
        }

        view.animate()
                .alpha(makeVisible ? 1 : 0)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(final Animator animator)
                    {
                    }
                    @Override
                    public void onAnimationEnd(final Animator animator)
                    {
                        if(!makeVisible)
                        {
                            view.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onAnimationCancel(final Animator animator)
                    {
                    }
                    @Override
                    public void onAnimationRepeat(final Animator animator)
                    {
                    }
                });
    }

    /** Check the bounds of the given view for the given point.
     * @param view The view bounds.
     * @param point The point to check.
     * @return Whether or not the point was within the bounds of the supplied view.
     */
    private boolean isPointInsideViewBounds(final View view, final Point point)
    {
        // Uses screen coordinates, which match the raw MotionEvent coordinates used by
        // dispatchTouchEvent.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // getDrawingRect is in the view's own coordinates, so it is shifted by the view's position
        // on screen. Example: a 200×100 view at (50, 300) covers x 50–250 and y 300–400.
        rect.offset(location[0], location[1]);

        return rect.contains(point.x, point.y);
    }

    /** Set the rotation of a selection of views.
     *
     * @param rotation The rotation to set to each ImageView.
     * @param views Variable list of views to rotate.
     */
    private void rotateIcons(
            final int rotation,
            final ImageView... views)
    {
        for(ImageView view : views)
        {
            view.setRotation(rotation);
        }
    }

    /** Save the given bitmap to disk. A progress dialog is shown if firstSave is set and the fragment
     * is resumed.
     * 
     * @param bitmap The bitmap to be saved.
     * @param firstSave Passed on to the view model; also decides whether the progress dialog is shown.
     */
    private void saveImage(final Bitmap bitmap, final boolean firstSave)
    {
        // onStop passes false, so no dialog appears for background saves. Only the confirmed save
        // from the back dialog shows one, and only while the fragment is resumed.
        if(firstSave && isResumed())
        {
            UIUtils.showProgressDialogFragment(getBaseActivity(), R.string.form_document_editor_saving_changes);
        }

        viewModel.saveBitmap(bitmap, firstSave);
    }

    /** Finish the activity with RESULT_OK, reporting whether the document was annotated.
     *
     * @param saved Indicates whether the document successfully saved.
     */
    private void setActivityResultAndData(final boolean saved)
    {
        // Set first so that onStop, which runs as the activity finishes, does not save a second
        // time.
        viewModel.setClosing(true);

        Intent data = new Intent();
        // RESULT_OK is used even when saved is false; callers tell the two cases apart by the
        // ANNOTATED extra.
        data.putExtra("ANNOTATED", saved);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Set the colour of the Paint object, stroke of the canvas lines and animate the
     * colour dot placed next to the pen image.
     *
     * @param color The selected color int.
     */
    private void setColor(final int color)
    {
        binding.drawingView.setColor(color);
        // Picking a colour switches back to the pen.
        if(binding.drawingView.isErasing())
        {
            toggleEraser(false);
        }
        binding.colorDot.setColorFilter(color);
        animate(binding.colorDot, true);
        // The view model posts through getHideColorDot in response, and hideColorDot then fades
        // the dot out again.
        viewModel.hideColorDot();
    }

    /** Set the thickness of the Paint stroke for drawing onto the canvas. The image drawn into the
     * SeekBar thumb is then adjusted to match the line width selection and drawn using the
     * accent colour.
     *
     * @param thickness The stroke width.
     */
    private void setThickness(final int thickness)
    {
        // The drawing view gets the raw value; only the thumb image is clamped to MIN_STROKE.
        binding.drawingView.setThickness(thickness);

        if(thicknessIndicatorBitmap != null)
        {
            // The previous thumb bitmap is recycled before it is replaced, since this runs on
            // every SeekBar progress change.
            thicknessIndicatorBitmap.recycle();
        }

        // The thumb is a square whose side is max(thickness, MIN_STROKE), so progress 0 still
        // gives a 10-pixel thumb.
        thicknessIndicatorBitmap = Bitmap.createBitmap(thickness < MIN_STROKE ? MIN_STROKE : thickness, thickness < MIN_STROKE ? MIN_STROKE : thickness, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(thicknessIndicatorBitmap);
        // Clears the bitmap to transparent so only the circle shows on the SeekBar.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float radius = (float) (thickness < MIN_STROKE ? MIN_STROKE : thickness) / 2;
        // Centre and radius both equal half the side, so the circle touches all four edges.
        canvas.drawCircle(radius, radius, radius, thicknessIndicatorPaint);
        binding.strokeWidthSeekBar.setThumb(new BitmapDrawable(getResources(), thicknessIndicatorBitmap));
    }

    /** Toggle the mode of the canvas to or from erasing after a short delay.
     *
     * @param isErasing Boolean indicating whether the drawing toolbox is in erase mode.
     */
    private void toggleEraser(final boolean isErasing)
    {
        // The mode change and the pen/eraser selection states are applied together, 100 ms later,
        // on the calling thread's looper.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The drawing mode is changed only when it differs, but the button states are
                // always set.
                if(binding.drawingView.isErasing() != isErasing)
                {
                    binding.drawingView.setErasing(isErasing);
                }
                binding.eraserIcon.setSelected(isErasing);
                binding.penButton.setSelected(!isErasing);
            }
        }, 100);
    }

    /**
     * Click handler from the layout that clears every stroke from the canvas.
     */
    public boolean clear(final View view)
    {
        binding.drawingView.clearCanvas();
        return true;
    }

    public void colorPicker(final View view)
    {
        // Opens a colour picker preselected with the current drawing colour. The numeric arguments
        // are passed to the picker as they stand.
        ColorPickerDialog dialog = ColorPickerDialog.newInstance(
                R.string.app_name,
                getResources().getIntArray(R.array.default_rainbow),
                binding.drawingView.getColor(),
                5,
                2,
                true,
                1,
                Color.BLACK);

        dialog.setOnColorSelectedListener(new ColorPickerCallbacks.OnColorSelectedListener()
        {
            @Override
            public void onColorSelected(final int color)
            {
                // The choice is stored before it is applied, so the next editor session starts
                // with it.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(DOCUMENT_EDITOR_SELECTED_COLOR, color).apply();
                setColor(color);
            }
        });

        dialog.show(activity.getFragmentManager(), "color_dialog_test");
    }

    /**
     * Hides the thickness panel when a touch lands outside it, storing the current thickness at
     * that moment.
     */
    public void dispatchTouchEvent(final MotionEvent event)
    {
        // Does nothing while the thumb is being dragged, while the fragment is not resumed, or
        // when the panel is already hidden.
        if(changingThickness || isResumed() == false || binding.canvasContainer.getVisibility() == View.GONE)
        {
            return;
        }

        final float x = event.getRawX();
        final float y = event.getRawY();
        Point point = new Point(Math.round(x), Math.round(y));

        // Touches inside the panel leave it open.
        if(isPointInsideViewBounds(binding.canvasContainer, point))
        {
            return;
        }

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(DOCUMENT_EDITOR_SELECTED_THICKNESS, (int)binding.drawingView.getThickness()).apply();
        animate(binding.canvasContainer, false);
    }

    public void erase(final View view)
    {
        toggleEraser(true);
    }

    /**
     * Shows the thickness panel. It is ignored unless the fragment is resumed, matching the
     * resumed check in dispatchTouchEvent.
     */
    public void lineThickness(final View view)
    {
        if(!isResumed())
        {
            return;
        }

        animate(binding.canvasContainer, true);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // All setup, including activity, viewModel, eventAggregator and orientationListener,
        // happens only when the host activity's Intent carries extras. The later lifecycle methods
        // use these fields.
        if(getActivity() != null && getActivity().getIntent().getExtras() != null)
        {
            activity = getActivity();
            Bundle intent = getActivity().getIntent().getExtras();

            viewModel = ViewModelFactory.getViewModel(this, DocumentEditorViewModel.class);
            // The blob path, file path and document GUID come from the Intent extras and are set
            // before requestBitmap.
            viewModel.setBlobPath(intent.getString("BLOB_PATH"));
            viewModel.setFilePath(intent.getString("FILE_PATH"));
            viewModel.setDocumentDataGuid((UUID)intent.getSerializable("DOCUMENT_DATA_GUID"));
            // Observers are registered before requestBitmap so they receive its result. LiveData
            // delivers to them only while this fragment is at least started.
            viewModel.getLoadFailed().observe(this, loadFailed);
            viewModel.getLiveBitmap().observe(this, bitmapLoaded);
            viewModel.getEditingComplete().observe(this, closeActivity);
            viewModel.getHideColorDot().observe(this, hideColorDot);
            viewModel.requestBitmap();

            eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
            // Subscribed here and unsubscribed in onDestroy, so the back handler lasts as long as
            // the fragment.
            eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);

            // Observer will notify of rotation changes, but not include whether the Activity is in landscape or portrait
            // The views need to be oriented parallel to the phones orientation, meaning they are rotated.
            orientationListener = new OrientationEventListener(activity)
            {
                @Override
                public void onOrientationChanged(final int orientation)
                {
                    // Each bucket spans 50 degrees around 0, 90, 180 or 270. Readings in the gaps
                    // keep the current rotation, so small wobbles near a boundary do not flip the
                    // icons. Example: a reading of 100 falls in 65–115 and rotates the icons to
                    // 270, while 120 leaves them as they are.
                    if((orientation < 25  || orientation > 335)  && rotation != ROTATION_O)
                    {
                        rotation = ROTATION_O;
                        rotateIcons(
                                0,
                                binding.eraserButton,
                                binding.undoButton,
                                binding.clearButton,
                                binding.penButton,
                                binding.eraserIcon,
                                binding.redoButton);
                    }
                    else if((orientation > 155 && orientation < 205)  && rotation != ROTATION_180)
                    {
                        rotation = ROTATION_180;
                        rotateIcons(
                                180,
                                binding.eraserButton,
                                binding.undoButton,
                                binding.clearButton,
                                binding.penButton,
                                binding.eraserIcon,
                                binding.redoButton);
                    }
                    else if((orientation > 65 && orientation < 115) && rotation != ROTATION_270)
                    {
                        rotation = ROTATION_270;
                        rotateIcons(
                                270,
                                binding.eraserButton,
                                binding.undoButton,
                                binding.clearButton,
                                binding.penButton,
                                binding.eraserIcon,
                                binding.redoButton);
                    }
                    else if((orientation > 245 && orientation < 295) && rotation != ROTATION_90)
                    {
                        rotation = ROTATION_90;
                        rotateIcons(
                                90,
                                binding.eraserButton,
                                binding.undoButton,
                                binding.clearButton,
                                binding.penButton,
                                binding.eraserIcon,
                                binding.redoButton);
                    }
                }
            };

            // Paint for the thickness thumb: accent colour, a matching soft shadow, and
            // anti-aliasing. It must exist before setThickness runs in onCreateView.
            thicknessIndicatorPaint = new Paint();
            thicknessIndicatorPaint.setColor(ContextCompat.getColor(activity, R.color.colorAccent));
            thicknessIndicatorPaint.setShadowLayer(2.0f, 0.0f, 0.0f, ContextCompat.getColor(activity, R.color.colorAccent));
            thicknessIndicatorPaint.setAntiAlias(true);
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.form_document_editor_fragment, container, false);
        binding.setFragment(this);
        // viewModel was already set in onCreate, which runs before onCreateView.
        binding.setViewModel(viewModel);
        binding.penButton.setSelected(true);
        binding.drawingView.getUndoState().observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(@Nullable final Boolean aBoolean)
            {
                // A null state counts as not selected.
                binding.undoButton.setSelected(aBoolean == null ? false : aBoolean);
            }
        });
        binding.drawingView.getRedoState().observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(@Nullable final Boolean aBoolean)
            {
                binding.redoButton.setSelected(aBoolean == null ? false : aBoolean);
            }
        });
        binding.strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
            {
                // Called both for user drags and for the setProgress call below.
                setThickness(progress);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar)
            {
                changingThickness = true;
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar)
            {
                changingThickness = false;
            }
        });

        // Restores the last colour (white if none is stored) and thickness (MIN_STROKE if none).
        // setThickness is called directly as well as through setProgress, because setProgress does
        // not call the listener when the value is unchanged.
        setColor(PreferenceManager.getDefaultSharedPreferences(activity).getInt(DOCUMENT_EDITOR_SELECTED_COLOR, Color.WHITE));
        setThickness(PreferenceManager.getDefaultSharedPreferences(activity).getInt(DOCUMENT_EDITOR_SELECTED_THICKNESS, MIN_STROKE));
        binding.strokeWidthSeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(activity).getInt(DOCUMENT_EDITOR_SELECTED_THICKNESS, MIN_STROKE));

        return binding.getRoot();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stores the final thickness so the next session restores it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(DOCUMENT_EDITOR_SELECTED_THICKNESS, (int)binding.drawingView.getThickness()).apply();

        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        viewModel.cleanUp();

        if(binding.drawingView.releaseBitmap() != null)
        {
            binding.drawingView.releaseBitmap();
        }

        // Frees the last thumb bitmap.
        if(thicknessIndicatorBitmap != null)
        {
            thicknessIndicatorBitmap.recycle();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Orientation tracking runs only between onStart and onStop.
        orientationListener.enable();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Persist any changes unless the editor is already closing.
        orientationListener.disable();
        // Saves the current strokes whenever the editor stops without closing, for example when it
        // goes to the background. firstSave is false, so no progress dialog is shown.
        if(viewModel.isClosing() == false)
        {
            saveImage(binding.drawingView.getAnnotatedBitmap(), false);
        }
    }

    public void pen(final View view)
    {
        toggleEraser(false);
    }

    public void redo(final View view)
    {
        binding.drawingView.redo();
    }

    public void undo(final View view)
    {
        binding.drawingView.undo();
    }
}
