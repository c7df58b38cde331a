/*
 * Runs one form-filling mission as a swipeable sequence of slides: one per form question, then a
 * closing finish slide. Answers are collected into a response list that parallels the sorted
 * question list. onCreate restores any unfinished response kept by MissionResponse and asks
 * FlowPresenter for the form; the form callback builds the slides and, for a new mission, creates
 * and seeds the response. Each slide change copies the old slide's answer into the list and
 * restores the new slide's saved answer, and onPause persists the partial response so a later
 * launch can resume at the last shown slide. Finishing checks required answers and location,
 * uploads images through the presenter, saves a form response with picture and signature records,
 * closes any current visit, and ends once the finished response is saved.
 */
package com.evvidor.handy.mission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.activities.customer.CustomerPictureActivity;
import com.evvidor.handy.api.HandyApiClient;
import com.evvidor.handy.domain.Visit;
import com.evvidor.handy.domain.VisitResult;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.domain.customer.CustomerPicture;
import com.evvidor.handy.domain.form.Form;
import com.evvidor.handy.domain.form.FormPicture;
import com.evvidor.handy.domain.form.FormResponse;
import com.evvidor.handy.domain.form.FormSignature;
import com.evvidor.handy.domain.form.Question;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.location.HandyRadar;
import com.evvidor.handy.location.HandyRadarCallback;
import com.evvidor.handy.main.MainMenuActivity;
import com.evvidor.handy.mission.models.MissionQuestionResponse;
import com.evvidor.handy.mission.models.MissionResponse;
import com.evvidor.handy.mission.pricecheck.PriceCheckSlide;
import com.evvidor.handy.mission.slides.CameraSlide;
import com.evvidor.handy.mission.slides.CheckboxSlide;
import com.evvidor.handy.mission.slides.CompetenceProductSlide;
import com.evvidor.handy.mission.slides.EarnedSpotsSlide;
import com.evvidor.handy.mission.slides.FinishMissionSlide;
import com.evvidor.handy.mission.slides.ImageSlide;
import com.evvidor.handy.mission.slides.InventorySlide;
import com.evvidor.handy.mission.slides.LabelSlide;
import com.evvidor.handy.mission.slides.QaSlide;
import com.evvidor.handy.mission.slides.QuestionSlide;
import com.evvidor.handy.mission.slides.RadioSlide;
import com.evvidor.handy.mission.slides.SelectSlide;
import com.evvidor.handy.mission.slides.SignatureSlide;
import com.evvidor.handy.mission.slides.SpotVisitsSlide;
import com.evvidor.handy.mission.standspots.SpotVisit;
import com.evvidor.handy.services.FormBuilderService;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.NotificationService;
import com.evvidor.handy.services.VisitService;
import com.evvidor.handy.util.CameraPermissionHandler;
import com.evvidor.handy.util.LoadingDialogFragment;
import com.evvidor.handy.util.Util;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FlowActivity extends AppIntro2 implements FinishMissionSlide.OnFragmentInteractionListener, FlowContract.View {
    private static final String TAG = "FlowActivity";

    /**
     * Intent extra and fragment argument keys: onCreate reads the mission id, question count,
     * customer and first question, onFormFetchedFromDb reads the two coordinates, and slides'
     * arguments are read back under SLIDE_INDEX_KEY as a 1-based position.
     */
    public static final String MISSION_ID_KEY = "mission id";
    public static final String MISSION_QUESTION_KEY = "mission question";
    public static final String QUESTION_COUNT_KEY = "mission question count";
    public static final String FIRST_MISSION_QUESTION_KEY = "first mission question";
    public static final String VISIT_ID_KEY = "current visit id";
    public static final String CUSTOMER_KEY = "customer";
    public static final String SLIDE_COUNT_KEY = "slide count";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String SLIDE_INDEX_KEY = "slideIndex";

    // slide components types
    public static final String COMPONENT_QUESTION  = "textInput";
    /**
     * These component strings are matched against Question.getComponent() in typeStringToIndex; a
     * question whose component equals none of them gets no slide.
     */
    private static final String COMPONENT_SIGNATURE = "signature";
    private static final String COMPONENT_SELECT = "select";
    private static final String COMPONENT_RADIO = "radio";
    public static final String COMPONENT_CAMERA = "picture";
    public static final String COMPONENT_INVENTORY = "inventory";
    private static final String COMPONENT_LABEL = "label";
    public static final String COMPONENT_IMAGE = "image";
    public static final String COMPONENT_COMPETENCE_PRODUCT = "productsVsCompetition";
    private static final String COMPONENT_CHECKBOX = "checkbox";
    public static final String COMPONENT_SPOT_VISITS = "spot";
    public static final String COMPONENT_PRICE_CHECK = "priceCheck";
    public static final String COMPONENT_EARNED_SPOT = "earnedSpot";
    public static final String COMPONENT_QA = "qualityIncidence";

    /**
     * Total question count from the launching intent, passed unchanged into every slide's
     * newInstance call.
     */
    private int missionQuestionCount;

    /**
     * Form questions after Collections.sort; for a new mission, position i lines up with entry i
     * of missionQuestionsResponseList because that list is filled in the same order.
     */
    private ArrayList<Question> questions;

    private MissionResponse missionResponse;
    /**
     * One answer entry per question; a slide whose SLIDE_INDEX_KEY is n reads and writes entry
     * n-1. For a resumed mission it starts as the stored entries.
     */
    private ArrayList<MissionQuestionResponse> missionQuestionsResponseList;

    private FlowPresenter flowPresenter;

    private Customer customer;

    private Dialog locationDialog;
    private LoadingDialogFragment loadingDialogFragment;

    private Fragment currentFragment;

    private Boolean automaticSlidingApplied = false; // whether the jump to the last answered question was done
    /**
     * When true, onPause clears the unfinished-mission markers instead of saving the response;
     * each path in this class that calls finish() sets it first.
     */
    private Boolean isMissionFinishedOrExited = false;
    /**
     * Set from the SLIDE_INDEX_KEY of each newly shown slide, so it holds the slide on screen when
     * the activity pauses; onPause stores it for the next launch.
     */
    private int lastAnsweredQuestionIndex = 1; // index of the last question answered

    /**
     * Request codes passed to startActivityForResult; only the customer picture code has a case in
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_LOCATION_FINISH_MISSION = 4;
    private static final int CUSTOMER_IMAGE_CAPTURE_REQUEST_CODE = 5;

    /**
     * Sets up state in a fixed order: the first slide, the empty answer and question lists, the
     * presenter and saving dialog, recovery of an unfinished response, and last the form request,
     * which answers in onFormFetchedFromDb. The lists must exist before that callback and any
     * slide change touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle params = getIntent().getExtras();
        Long missionId = params.getLong(MISSION_ID_KEY);
        missionQuestionCount = params.getInt(QUESTION_COUNT_KEY);
        customer = params.getParcelable(CUSTOMER_KEY);
        Question missionQuestion = params.getParcelable(FIRST_MISSION_QUESTION_KEY);

        // The first question arrives as an extra, so its slide is added before the database read;
        // addSlides later skips questions whose sort id is 0. The customer extra must be non-null
        // here if this question is an inventory, spot or price check slide.
        assignCorrespondingFragmentSlide(missionQuestion);

        missionQuestionsResponseList = new ArrayList<>();
        questions = new ArrayList<>();

        flowPresenter = new FlowPresenter(HandyApplication.Companion.getAppContext(), this, new FlowApi());
        loadingDialogFragment = LoadingDialogFragment.newInstance(getString(R.string.saving_form));

        // check if there is an unfinished mission
        missionResponse = MissionResponse.Companion.getUnfinished();
        // A stored response with the unfinished flag off counts as stale: it is logged, deleted
        // through the presenter and dropped, so onFormFetchedFromDb treats this launch as a new
        // mission.
        boolean thereIsUnfinishedMission = MissionResponse.Companion.isThereUnfinishedMission();
        if (missionResponse != null && !thereIsUnfinishedMission) {
            LogService.INSTANCE.log("There is not unfinished mission but mission response was not deleted",
                    TAG, "onCreate()", LogService.LogLevel.INFO, "Mission");
            flowPresenter.deleteMissionResponse(missionResponse);
            // delete and create again
            missionResponse = null;
        }

        // Resume path. The stored index goes onto the response through a local variable that
        // shadows the field; the field stays 1 until a slide change. onSlideChanged later uses
        // this stored index to jump. The saved answers seed the list, and the customer is reloaded
        // asynchronously into onCustomerFetchedFromDb, which ends the activity if the customer is
        // missing or has id 0.
        if (missionResponse != null) {
            ArrayList<MissionQuestionResponse> responseQuestionList = missionResponse.getQuestions();

            // restore last answered question index
            int lastAnsweredQuestionIndex = MissionResponse.Companion.getLastAnsweredQuestionIndex();
            missionResponse.setLastAnsweredQuestion(lastAnsweredQuestionIndex);
            missionQuestionsResponseList.addAll(responseQuestionList);

            flowPresenter.getCustomerFromMissionResponse(missionResponse);
        }

        // get full question list from db
        flowPresenter.getForm(missionId);
    }

    /**
     * A null form ends the activity quietly after clearing the unfinished markers. An empty
     * question list goes through launchMissionError instead, which also shows a toast and deletes
     * any stored response.
     */
    @Override
    public void onFormFetchedFromDb(Form form) {
        if (form == null) {
            isMissionFinishedOrExited = true;
            clearUnfinishedMissionData();
            finish();
            return;
        }

        ArrayList<Question> questionsList = new ArrayList<>(form.getQuestions());

        if (questionsList.isEmpty()) {
            LogService.INSTANCE.log("Error starting form, questions list is empty or null",
                    TAG,"onFormFetchedFromDb()", LogService.LogLevel.INFO, "Mission");
            launchMissionError();
            return;
        }

        questions.addAll(questionsList);
        // Sorting fixes the order used both for the response entries and for slide creation in
        // addSlides.
        Collections.sort(questions);

        // fill mission response list - only when creating
        if (missionResponse == null) {
            // check that the customer exist
            if (customer == null) {
                LogService.INSTANCE.log("Error starting mission, customer is null",
                        TAG,"onFormFetchedFromDb()", LogService.LogLevel.INFO, "Mission");
                launchMissionError();
                return;
            }

            // New mission. The response is given missionQuestionsResponseList and saved at once,
            // so the presenter can return its database id through
            // onUnfinishedMissionResponseSaved. Only afterwards does it get its name, entries,
            // form id and customer id.
            missionResponse = new MissionResponse();
            missionResponse.setQuestions(missionQuestionsResponseList);

            // save Mission Response as it was started
            flowPresenter.saveUnfinishedMissionResponseToDb(missionResponse);

            missionResponse.setMissionName(form.getName());
            fillMissionResponseListFromQuestionsList();
            missionResponse.setMissionId(form.getFormId());
            missionResponse.setCustomerId(customer.getId());

            // Checks if the customer of this mission has taken a photo. If not prompts the user to take one. If it has, nothing happens.
            checkIfCustomerHasImages(customer);

            // Both customer checks run in the background: a customer without pictures may lead to
            // a photo prompt through displayCustomerPictureFile, and missing coordinates are
            // filled from a one-shot location fix.
            saveCoordinatesForCustomer(customer);

            Date startDate = new Date();
            // Start time is in epoch milliseconds. Coordinates come from the intent and default to
            // 0 when absent, which onFinishMissionButtonClicked later treats as no stored
            // location.
            missionResponse.setStart(startDate.getTime());
            missionResponse.setLatitude(getIntent().getDoubleExtra(LATITUDE_KEY, 0));
            missionResponse.setLongitude(getIntent().getDoubleExtra(LONGITUDE_KEY, 0));
        }

        // Slides are added for both new and resumed missions, after the response exists, so slide
        // events from here on find answer entries.
        addSlides(questions);

        // hide navigation controls
        showSkipButton(false);
        setProgressButtonEnabled(false);
        showPagerIndicator(false);
    }

    /**
     * Shows or hides the slide indicator of the AppIntro bottom bar (the space it takes is kept).
     */
    private void showPagerIndicator(boolean show) {
        // A layout without the indicator view is ignored, leaving nothing to hide.
        View indicatorContainer = findViewById(R.id.indicator_container);
        if (indicatorContainer != null) {
            indicatorContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Creates one blank entry per sorted question, carrying only its required flag and question
     * id, so entry i matches questions.get(i). Questions with sort id 0 get an entry too, even
     * though addSlides gives them no slide.
     */
    private void fillMissionResponseListFromQuestionsList() {
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            MissionQuestionResponse missionQuestionResponse = new MissionQuestionResponse();
            missionQuestionResponse.setRequired(question.isRequired());
            missionQuestionResponse.setQuestionId(question.getQuestionId());
            missionQuestionsResponseList.add(missionQuestionResponse);
        }
    }

    /**
     * Receives the database id of the response saved in onFormFetchedFromDb or onPause;
     * getSlideResponse copies this id onto each answer it records.
     */
    @Override
    public void onUnfinishedMissionResponseSaved(long missionResponseId) {
        missionResponse.setId(missionResponseId);
    }

    /**
     * Runs only for a customer without coordinates. The callback ignores the radar status: it
     * saves coordinates whenever a location is delivered and does nothing when it is null.
     */
    private void saveCoordinatesForCustomer(Customer customer) {
        if (!customer.hasCoordinates()) {
            HandyRadar.INSTANCE.trackOnce(new HandyRadarCallback() {
                @Override
                public void onCallback(@NotNull HandyRadar.RadarStatus status, @Nullable Location lastKnownLocation) {
                    if (lastKnownLocation != null) {
                        customer.setLatitude(lastKnownLocation.getLatitude());
                        customer.setLongitude(lastKnownLocation.getLongitude());

                        flowPresenter.saveCustomerCoordinates(customer);
                    }
                }
            });
        }
    }

    /**
     * On success, the stored customer replaces the one from the intent extras for the resumed
     * mission. A null customer, or one with id 0, ends the mission through launchMissionError.
     */
    @Override
    public void onCustomerFetchedFromDb(Customer customer) {
        if (customer == null) {
            LogService.INSTANCE.log("Customer null for recovered mission",
                    TAG, "onCustomerFetchedFromDb()", LogService.LogLevel.INFO, "Mission");
            launchMissionError();
        } else {
            if (customer.getId() == 0) {
                LogService.INSTANCE.log("Customer id is 0 for recovered mission",
                        TAG, "onCustomerFetchedFromDb()", LogService.LogLevel.INFO, "Mission");
                launchMissionError();
            } else {
                this.customer = customer;
            }
        }
    }

    /**
     * Both overrides only delegate to AppIntro2; the skip and progress buttons are hidden in
     * onFormFetchedFromDb, and missions end through the finish slide's button.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
    }

    /**
     * Back never reaches the default handling: it always asks for confirmation, and the dialog
     * title depends on whether a current visit exists.
     */
    @Override
    public void onBackPressed() {
        Visit currentVisit = Visit.currentVisit();

        if (currentVisit == null) {
            displayCloseVisitWarningDialog(getString(R.string.close_promo_form_warning_dialog_title));
        } else {
            displayCloseVisitWarningDialog(getString(R.string.close_promo_visit_warning_dialog_title));
        }
    }

    /**
     * Confirming closes and deletes any current visit, finishes the activity and deletes the
     * stored response; cancel only dismisses. closeVisitAndFinishActivity has already set
     * isMissionFinishedOrExited, so the onPause that follows clears the unfinished markers rather
     * than saving again.
     */
    private void displayCloseVisitWarningDialog(String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(getString(R.string.close_promo_visit_warning_dialog_message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        closeVisitAndFinishActivity();
                        flowPresenter.deleteMissionResponse(missionResponse);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * launches error loading mission and finishes activity.
     */
    private void launchMissionError() {
        // Shared exit for load failures: the markers are cleared and the flag is set before
        // finish, so onPause does not keep a response for a mission that could not load.
        Toast.makeText(FlowActivity.this, getString(R.string.error_loading_mission), Toast.LENGTH_SHORT).show();
        isMissionFinishedOrExited = true;
        clearUnfinishedMissionData();

        if (missionResponse != null) {
            // delete unfinished mission response from db
            flowPresenter.deleteMissionResponse(missionResponse);
        }

        finish();
    }

    /**
     * The list size guard skips slide events that arrive before any answer entries exist, such as
     * those from the first slide of a new mission. It also ensures missionResponse is set, because
     * entries are only added alongside it. Example: moving from slide 3 to slide 4 stores the old
     * answer in entry 2, then restores entry 3 into slide 4.
     */
    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

        if (missionQuestionsResponseList.size() > 0) {

            if (newFragment != null) {
                currentFragment = newFragment;
                lastAnsweredQuestionIndex = newFragment.getArguments().getInt(SLIDE_INDEX_KEY);

                if (oldFragment != null) {
                    int currentSlideIndex = oldFragment.getArguments().getInt(SLIDE_INDEX_KEY);
                    // The old slide's 1-based index minus one selects its response entry.
                    getSlideResponse(oldFragment, currentSlideIndex-1);
                }

                prepareNewSlide(oldFragment, newFragment);
            }

            // Runs once per activity instance, on the first slide event that has entries. A stored
            // index of 4 moves the pager to position 3, the fourth slide; values of 1 or less
            // leave it on the first slide.
            if (!automaticSlidingApplied) {
                automaticSlidingApplied = true;

                int missionQuestionsListIndex = missionResponse.getLastAnsweredQuestion() - 1;

                if (missionQuestionsListIndex > 0) {
                    getPager().setCurrentItem(missionQuestionsListIndex);
                }
            }
        }
    }

    /**
     * Only reports success; the mission flow is unaffected.
     */
    @Override
    public void onCustomerPictureUploaded() {
        Toast.makeText(this, getString(R.string.customer_picture_uploaded_successfully), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only shows the message; the mission stays open.
     */
    @Override
    public void onErrorUploadingPicture(@NotNull String errorMsg) {
        Toast.makeText(FlowActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause of an ongoing mission writes the current answers to the database and records
        // the unfinished flag and the shown slide index, which onCreate uses to resume. Once the
        // flag is set, pausing clears those markers instead.
        if (!isMissionFinishedOrExited && missionResponse != null) {
            // Save unfinished mission response
            missionResponse.setQuestions(missionQuestionsResponseList);
            flowPresenter.saveUnfinishedMissionResponseToDb(missionResponse);

            MissionResponse.Companion.setIsThereUnfinishedMission(true);
            MissionResponse.Companion.setLastAnsweredQuestionIndex(lastAnsweredQuestionIndex);
        } else {
            clearUnfinishedMissionData();
        }
    }

    /**
     * Resets both static markers so the next launch finds no mission to resume; onCreate then
     * deletes any stored response left behind.
     */
    private void clearUnfinishedMissionData() {
        MissionResponse.Companion.setIsThereUnfinishedMission(false);
        MissionResponse.Companion.setLastAnsweredQuestionIndex(0);
    }

    /**
     * Closes the keyboard when moving from a text question to a slide of another type. Every slide
     * except the finish slide then gets its window input mode set and its saved answer pushed back
     * in.
     */
    private void prepareNewSlide(Fragment oldFragment, Fragment newFragment) {
        if (oldFragment != null) {
            if (oldFragment instanceof QuestionSlide && !(newFragment instanceof QuestionSlide)) {
                QuestionSlide oldQuestionSlideFragment = (QuestionSlide) oldFragment;
                oldQuestionSlideFragment.closeKeyboard();
            }
        }

        // the finish slide has no saved response to restore
        if (newFragment instanceof FinishMissionSlide) {
            return;
        }

        // set current slide with its saved response
        int currentSlideIndex = newFragment.getArguments().getInt(SLIDE_INDEX_KEY);
        // Same 1-based to 0-based mapping as in onSlideChanged; a slide index beyond the entry
        // list makes get throw IndexOutOfBoundsException.
        String response = missionQuestionsResponseList.get(currentSlideIndex-1).getResponse();

        handleKeyboard(newFragment);
        setNewSlideResponse(newFragment, response);
    }

    /**
     * Text question slides are always passed on, so their keyboard is handled even without an
     * answer. The other listed types receive a saved answer only when it is non-empty, and select,
     * label and image slides receive nothing.
     */
    private void setNewSlideResponse(Fragment slide, String response) {
        if (slide instanceof QuestionSlide) {
            QuestionSlide questionSlide = (QuestionSlide) slide;
            handleQuestionSlideResponse(questionSlide, response);
        } else if (slide instanceof SignatureSlide && !response.isEmpty()) {
            SignatureSlide signatureSlide = (SignatureSlide) slide;
            signatureSlide.setResponse(response);
            signatureSlide.drawSignature(response);
        } else if (slide instanceof RadioSlide && !response.isEmpty()) {
            RadioSlide radioSlide = (RadioSlide) slide;
            radioSlide.setResponse(response);
        } else if (slide instanceof CameraSlide && !response.isEmpty()) {
            CameraSlide cameraSlide = (CameraSlide) slide;
            cameraSlide.setResponse(response);
        } else if (slide instanceof InventorySlide && !response.isEmpty()) {
            InventorySlide inventorySlide = (InventorySlide) slide;
            inventorySlide.setResponse(response);
        } else if (slide instanceof EarnedSpotsSlide && !response.isEmpty()) {
            EarnedSpotsSlide earnedSpotsSlide = (EarnedSpotsSlide) slide;
            earnedSpotsSlide.setResponse(response);
        } else if (slide instanceof QaSlide && !response.isEmpty()) {
            QaSlide qaSlide = (QaSlide) slide;
            qaSlide.setResponse(response);
        } else if (slide instanceof CompetenceProductSlide && !response.isEmpty()) {
            CompetenceProductSlide competenceProductSlide = (CompetenceProductSlide) slide;
            competenceProductSlide.setResponse(response);
        } else if (slide instanceof CheckboxSlide && !response.isEmpty()) {
            CheckboxSlide checkboxSlide = (CheckboxSlide) slide;
            checkboxSlide.setResponse(response);
        } else if (slide instanceof SpotVisitsSlide && !response.isEmpty()) {
            SpotVisitsSlide spotVisitsSlide = (SpotVisitsSlide) slide;
            spotVisitsSlide.setResponse(response);
        } else if (slide instanceof PriceCheckSlide && !response.isEmpty()) {
            PriceCheckSlide priceCheckSlide = (PriceCheckSlide) slide;
            priceCheckSlide.setResponse(response);
        }
    }

    /**
     * Product-versus-competition slides resize the window above the soft keyboard; all other
     * slides pan the window to keep the focused field visible.
     */
    private void handleKeyboard(Fragment slide) {
        if (slide instanceof CompetenceProductSlide) { // competence slide
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Validation is compared against the date and date-hour constants of QuestionSlide; a null
     * validation matches neither, so the keyboard opens.
     */
    private void handleQuestionSlideResponse(QuestionSlide questionSlide, String response) {
        // if it's a slide of type date or date hour, close keyboard
        String validation = questionSlide.getValidation();
        if (validation != null && (validation.equals(QuestionSlide.Companion.getVALIDATION_DATE()) || validation.equals(QuestionSlide.Companion.getVALIDATION_DATE_HOUR()))) {
            questionSlide.closeKeyboard();
        } else {
            questionSlide.openKeyboard();
        }

        // if slide has saved a response set it
        if (!response.isEmpty()) {
            questionSlide.setResponse(response);
        }
    }

    /**
     * Reads the leaving slide's answer and writes it, with its response type and the response's
     * database id, into the given entry; the finish slide writes nothing. Types not listed, such
     * as label slides, store an empty string. Image slides store the text "null", which is
     * non-empty and so passes the required check in getUnansweredRequiredMissionQuestionIndex.
     */
    private void getSlideResponse(Fragment currentFragment, int questionsListIndex) {
        String response;
        int responseType = MissionQuestionResponse.RESPONSE_TYPE_NORMAL; // text

        // get response depending slide type
        if (currentFragment instanceof FinishMissionSlide) {
            return;
        } else if (currentFragment instanceof QuestionSlide) {
            QuestionSlide questionSlide = (QuestionSlide) currentFragment;
            response = questionSlide.getResponse();
        } else if (currentFragment instanceof ImageSlide) {
            response = "null";
        } else if (currentFragment instanceof RadioSlide) {
            RadioSlide radioSlide = (RadioSlide) currentFragment;
            response = radioSlide.getResponse();
        }  else if (currentFragment instanceof CheckboxSlide) {
            CheckboxSlide checkboxSlide = (CheckboxSlide) currentFragment;
            response = checkboxSlide.getResponse();
        }
        else if (currentFragment instanceof SelectSlide) {
            SelectSlide selectSlide = (SelectSlide) currentFragment;
            response = selectSlide.getResponse();
        } else if (currentFragment instanceof SignatureSlide) {
            SignatureSlide signatureSlide = (SignatureSlide) currentFragment;
            response = signatureSlide.getResponse();
            responseType = MissionQuestionResponse.RESPONSE_TYPE_SIGNATURE_PATH; // signature
        } else if (currentFragment instanceof CameraSlide) {
            CameraSlide cameraSlide = (CameraSlide) currentFragment;
            response = cameraSlide.getResponse();
            responseType = MissionQuestionResponse.RESPONSE_TYPE_IMAGE_PATH; // file
        } else if (currentFragment instanceof InventorySlide) {
            InventorySlide inventorySlide = (InventorySlide) currentFragment;
            response = inventorySlide.getResponse();
        } else if (currentFragment instanceof EarnedSpotsSlide) {
            EarnedSpotsSlide earnedSpotsSlide = (EarnedSpotsSlide) currentFragment;
            response = earnedSpotsSlide.getResponse();
            responseType = MissionQuestionResponse.RESPONSE_TYPE_ARRAY_WITH_IMAGE_PATHS; // json array string list
        } else if (currentFragment instanceof QaSlide) {
            QaSlide qaSlide = (QaSlide) currentFragment;
            response = qaSlide.getResponse();
            responseType = MissionQuestionResponse.RESPONSE_TYPE_ARRAY_WITH_IMAGE_PATHS; // json array string list
        } else if (currentFragment instanceof CompetenceProductSlide) {
            CompetenceProductSlide competenceProductSlide = (CompetenceProductSlide) currentFragment;
            response = competenceProductSlide.getResponse();
        } else if (currentFragment instanceof SpotVisitsSlide) {
            SpotVisitsSlide spotVisitsSlide = (SpotVisitsSlide) currentFragment;
            response = spotVisitsSlide.getResponse();
            responseType = MissionQuestionResponse.RESPONSE_TYPE_SPOT_FILE_PATH; // json array spot visit list
        } else if (currentFragment instanceof PriceCheckSlide) {
            PriceCheckSlide priceCheckSlide = (PriceCheckSlide) currentFragment;
            response = priceCheckSlide.getResponse();
        } else {
            response = "";
        }

        missionQuestionsResponseList.get(questionsListIndex).setResponse(response);
        missionQuestionsResponseList.get(questionsListIndex).setResponseType(responseType);
        // The id is whatever onUnfinishedMissionResponseSaved last set on missionResponse.
        missionQuestionsResponseList.get(questionsListIndex).setMissionResponseId(missionResponse.getId());
    }

    /**
     * Disables the finish button at once so repeated taps cannot start a second save, and each
     * path that stops before saving re-enables it. Checks run in order: required answers, then the
     * asynchronous spot visit check, then location, and only then saving.
     */
    @Override
    public void onFinishMissionButtonClicked() {
        enableFinishMissionButton(false);

        // check mandatory questions
        int indexOfRequiredMissionQuestionsUnanswered = getUnansweredRequiredMissionQuestionIndex();

        if (indexOfRequiredMissionQuestionsUnanswered >= 0) {
            enableFinishMissionButton(true);
            // Not answered question(s)
            displayNeedAnswerQuestionDialog(indexOfRequiredMissionQuestionsUnanswered);
            return;
        }

        // The callback receives the index of an unanswered spot visit question, or a negative
        // value when none remains.
        SpotVisit.Companion.checkIfSpotVisitSlideIsRequired(missionQuestionsResponseList, questions, indexOfVisitResultUnanswered -> {
            if (indexOfVisitResultUnanswered >= 0)  {
                enableFinishMissionButton(true);
                displayNeedAnswerQuestionDialog(indexOfVisitResultUnanswered);
            } else {
                // check if a location was already stored for the mission
                if (missionResponse.getLatitude() == 0 || missionResponse.getLongitude() == 0) {
                    // A zero in either coordinate counts as no stored location, so a fresh fix is
                    // requested first; otherwise saving starts at once with the progress dialog
                    // shown.
                    trackLocationAndSendMissionResponse();
                } else {
                    showSavingMissionProgress(true);
                    saveUploadMissionResponse();
                }
            }
        });
    }

    /**
     * Acts only when the current slide is the finish slide; elsewhere the call has no effect.
     */
    private void enableFinishMissionButton(boolean enable) {
        if (currentFragment instanceof FinishMissionSlide) {
            FinishMissionSlide finishMissionSlide = (FinishMissionSlide) currentFragment;
            finishMissionSlide.enableFinishMissionButton(enable);
        }
    }

    /**
     * With location services on, the saving dialog appears before a one-shot fix is requested.
     * With services off, the button is re-enabled and a dialog leads to the system location
     * settings. onActivityResult has no case for that request code, so the user taps finish again
     * after enabling location.
     */
    private void trackLocationAndSendMissionResponse() {
        if (Util.INSTANCE.isLocationActive()) {
            showSavingMissionProgress(true);

            HandyRadar.INSTANCE.trackOnce(new HandyRadarCallback() {
                @Override
                public void onCallback(@NotNull HandyRadar.RadarStatus status, @Nullable Location location) {
                    // A failed status or null result falls back to the last known location; saving
                    // is abandoned only if that is also null.
                    if (status != HandyRadar.RadarStatus.SUCCESS || location == null) {
                        // even if you got error getting the location, get latest location
                        location = HandyRadar.INSTANCE.getLastKnownLocation();
                    }

                    if (location == null) {
                        showSavingMissionProgress(false);
                        enableFinishMissionButton(true);
                        Toast.makeText(FlowActivity.this, getString(R.string.need_location_to_finish_mission), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    setMissionResponseLocation(location);

                    saveUploadMissionResponse();
                }
            });
        } else {
            enableFinishMissionButton(true);

            displayActivateLocationDialog(REQUEST_ENABLE_LOCATION_FINISH_MISSION, getString(R.string.need_location_to_finish_mission));
        }
    }

    /**
     * Accuracy is stored only here; coordinates taken from the intent in onFormFetchedFromDb carry
     * none.
     */
    private void setMissionResponseLocation(Location location) {
        missionResponse.setLatitude(location.getLatitude());
        missionResponse.setLongitude(location.getLongitude());
        missionResponse.setAccuracy(location.getAccuracy());
    }

    /**
     * End time and mobile id share one timestamp, so an end of 123456 gives the mobile id
     * "123456". The entries are attached, the response is marked finished, and the image upload
     * starts; its result arrives in onImagesUploadedToS3 or onErrorUploadingResponseImages.
     */
    private void saveUploadMissionResponse() {
        Date endDate = new Date();
        long timestamp = endDate.getTime();
        missionResponse.setEnd(timestamp);
        missionResponse.setMobileId(String.valueOf(timestamp));

        missionResponse.setQuestions(missionQuestionsResponseList);
        missionResponse.setFinished(true);

        uploadMissionResponseImagesToS3(missionResponse);
    }

    private void uploadMissionResponseImagesToS3(MissionResponse missionResponse) {
        flowPresenter.uploadResponseImagesToS3(missionResponse);
    }

    /**
     * Continues the finishing chain with the response the presenter hands back after uploading.
     */
    @Override
    public void onImagesUploadedToS3(MissionResponse missionResponse) {
        // images uploaded. Create Visit
        createVisitFromMissionResponse(missionResponse);
    }

    /**
     * Restores the screen so finishing can be retried: the progress dialog is hidden, the button
     * re-enabled and the message shown.
     */
    @Override
    public void onErrorUploadingResponseImages(@NotNull String errorMsg) {
        showSavingMissionProgress(false);
        enableFinishMissionButton(true);
        Toast.makeText(FlowActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the mission response as a form response and, if there is a current visit, closes it.
     */
    private void createVisitFromMissionResponse(MissionResponse missionResponse) {
        // Order matters here. The form response is saved first so its returned copy supplies the
        // form id for the picture and signature records and the id stored on the visit. Price
        // check slides save their data before sendPriceChecks runs.
        FormResponse formResponse = missionResponse.convertToFormResponse();
        Visit currentVisit = Visit.currentVisit();

        if (currentVisit != null) {
            formResponse.setBelongsToVisit(true);
        }

        formResponse = formResponse.save();
        saveIndividualResponses();
        HandyApiClient.INSTANCE.sendPriceChecks();
        createResponseImagesAndSignatures(formResponse, missionResponse.getQuestions());

        // With a current visit, the visit gets the mission end time and is checked out as
        // automatically closed, and its callback launches the main menu as a new task. Without
        // one, forms are synced in the background. Either way the finished response is saved next,
        // and onMissionResponseSaved finishes the activity.
        if (currentVisit != null) {
            currentVisit.setAnswerForm(formResponse.getId());
            Date date = new Date(missionResponse.getEnd());
            currentVisit.setEnd(date);
            currentVisit.update();

            VisitService.checkOut(
                    VisitResult.Companion.getAutomaticallyClosed(),
                    "",
                    true,
                    () -> {
                        MainMenuActivity.Companion.launchAsNewTask(this);
                    });
        } else {
            uploadForm();
        }

        // Save finished Mission Response
        flowPresenter.saveFinishedMissionResponseToDb(missionResponse);
    }

    /**
     * Signature entries always produce a record, even with an empty path. Image entries produce
     * one only when non-empty, and store just the file name. Other response types produce no
     * record here. Each saved record gets back the id returned by save.
     */
    private void createResponseImagesAndSignatures(FormResponse formResponse, ArrayList<MissionQuestionResponse> questions) {
        long formId = formResponse.getFormId();

        for (MissionQuestionResponse question : questions) {
            int questionType = question.getResponseType();
            String response = question.getResponse();

            if (questionType == MissionQuestionResponse.RESPONSE_TYPE_SIGNATURE_PATH) { // signature
                FormSignature formSignature = new FormSignature();
                formSignature.setSent(false);
                formSignature.setDateCreated(new Date());
                formSignature.setFormId(formId);
                formSignature.setFilePath(response);
                formSignature.setSentToPictureUploader(false);
                formSignature.setName("");
                final long newFormSignatureId = formSignature.save();
                formSignature.setId(newFormSignatureId);
            } else if (questionType == MissionQuestionResponse.RESPONSE_TYPE_IMAGE_PATH && !response.isEmpty()) { // FILE -> Images
                FormPicture formPicture = new FormPicture();
                formPicture.setSent(false);
                formPicture.setDateCreated(new Date());
                formPicture.setFormId(formId);

                // set file name (not path)
                int lastIndexOfSlash = response.lastIndexOf("/");
                // Example: "/a/b/photo+1.jpg" becomes "photo_1.jpg"; a path without "/" has
                // lastIndexOf -1 and is kept whole apart from the replacement.
                String fileName = response.substring(lastIndexOfSlash+1);
                fileName = fileName.replace("+", "_");

                formPicture.setFilePath(fileName);
                formPicture.setSentToPictureUploader(false);

                formPicture.setComment("");

                final long newFormPictureId = formPicture.save();
                formPicture.setId(newFormPictureId);
            }
        }
    }

    /**
     * Starts a background remote form update and ignores both its success and its error callbacks.
     */
    private void uploadForm() {
        FormBuilderService.asyncUpdateRemotely(new FormBuilderService.UpdateFormsListener() {
            @Override
            public void onErrorUpdatingForms(@NonNull OperationResult operationResult) {
            }

            @Override
            public void onFormsUpdated() {
            }
        });
    }

    /**
     * Goes over every slide in the pager, not only the visited ones, and asks each price check
     * slide to save itself.
     */
    private void saveIndividualResponses() {
        List<Fragment> fragments = getSlides();

        for(Fragment slide: fragments) {
            if(slide instanceof PriceCheckSlide) {
                ((PriceCheckSlide) slide).save();
            }
        }
    }

    /**
     * Acts only when the first requested permission was granted; denials are ignored. The customer
     * photo code opens the picture capture screen, and the slide camera code is forwarded to the
     * current slide only if it is a camera slide.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CameraPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE) { // customer photo camera permission
                launchCameraPictureActivity();
            } else if (requestCode == CameraPermissionHandler.CAMERA_PERMISSION_SLIDE_REQUEST_CODE) { // camera slide permission
                if (currentFragment instanceof CameraSlide) {
                    currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Pops up a dialog alert, letting the user know that they have not filled in some of the questions
     * and setting the ViewPager view to the unanswered question.
     */
    private void displayNeedAnswerQuestionDialog(final int unansweredMissionQuestionIndex) {
        // The message shows the entry index plus one, so entry 2 appears as question 3. The only
        // button moves the pager to that same index, and the dialog cannot be dismissed any other
        // way.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(getString(R.string.unanswered_questions_dialog_title));

        String dialogMessage = String.format(getString(R.string.unanswered_questions_dialog_message), unansweredMissionQuestionIndex + 1);
        dialogBuilder.setMessage(dialogMessage);

        dialogBuilder.setPositiveButton(getString(R.string.unanswered_questions_dialog_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getPager().setCurrentItem(unansweredMissionQuestionIndex);
                    }
                });

        dialogBuilder.setCancelable(false);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns the index of the first required entry that is empty or holds the earned-spot
     * empty-list marker, or -1 when every required entry has content; entries that are not
     * required are skipped.
     */
    private int getUnansweredRequiredMissionQuestionIndex() {
        for (int i = 0; i < missionQuestionsResponseList.size(); i++) {
            MissionQuestionResponse missionQuestionResponse = missionQuestionsResponseList.get(i);
            String questionResponse = missionQuestionResponse.getResponse();

            if (missionQuestionResponse.isRequired()) {
                // if the response is empty or is the empty_list_response for
                // the slide of earned spots it really means that question has not been answered.
                if (questionResponse.isEmpty()
                        || questionResponse.equals(EarnedSpotsSlide.Companion.getEMPTY_EARNED_SPOT_LIST_RESPONSE())) {
                    LogService.INSTANCE.log("Mandatory question response is not answered. response_type="
                            + missionQuestionResponse.getResponseType() + " response_index=" + i,
                            LogService.LogLevel.INFO, LogService.LogCategory.Question);

                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Only the customer picture request is handled. Cancelling shows the take-photo prompt again,
     * which leads either to another capture or to abandoning the mission. A result that is not
     * cancelled but has no data shows an error toast and lets the mission continue.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CUSTOMER_IMAGE_CAPTURE_REQUEST_CODE:
                if (resultCode == RESULT_CANCELED) {
                    displayTakePhotoDialog();
                } else {
                    if (data == null) {
                        Toast.makeText(FlowActivity.this, getString(R.string.error_taking_customer_picture), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * add slides from a Form and add the slide that finishes the current mission.
     *
     * @param questions sorted questions of the form
     */
    private void addSlides(ArrayList<Question> questions) {
        // fragmentCount counts every question, including the sort id 0 ones that are skipped, so
        // with 5 questions the finish slide gets index 6. After adding, the first slide in the
        // list becomes currentFragment until onSlideChanged replaces it.
        int fragmentCount = questions.size();

        for (Question question : questions) {
            if (question.getSort_id() == 0) { // question with sort_id = 0 is not a question of the mission
                continue;
            }

            assignCorrespondingFragmentSlide(question);
        }

        // Add final slide
        addSlide(FinishMissionSlide.Companion.newInstance(fragmentCount + 1));

        if (getSlides().size() > 0) {
            currentFragment = getSlides().get(0); // set first slide as current
        }
    }

    /**
     * Builds the slide for a question and adds it to the pager. The slide position is sort id plus
     * one, so sort id 2 gives position 3. Unknown component strings map to -1, match no case and
     * are only logged. Inventory, spot visit and price check slides also take customer.getId(), so
     * they need a non-null customer.
     */
    private void assignCorrespondingFragmentSlide(Question question) {
        Fragment fragment = null;
        String questionComponent = question.getComponent();
        int component = typeStringToIndex(questionComponent);
        int questionIndexOnMission = (int) question.getSort_id() + 1;

        switch (component) {
            case 0: // question
                fragment = QuestionSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 1: // signature
                fragment = SignatureSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 2: // select
                fragment = SelectSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 3: // radio button
                fragment = RadioSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 4: // camera
                fragment = CameraSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 5: // inventory
                fragment = InventorySlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question, customer.getId());
                break;
            case 6: // label
                fragment = LabelSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 7: // image
                fragment = ImageSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 8: // products competition
                fragment = CompetenceProductSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 9: // checkbox
                fragment = CheckboxSlide.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 10: // visit results
                fragment = SpotVisitsSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question, customer.getId());
                break;
            case 11: // price check
                fragment = PriceCheckSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question, customer.getId());
                break;
            case 12: // earned spots
                fragment = EarnedSpotsSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
            case 13: // qa
                fragment = QaSlide.Companion.newInstance(missionQuestionCount, questionIndexOnMission, question);
                break;
        }

        if (fragment != null) {
            addSlide(fragment);
        } else {
            LogService.INSTANCE.log("Unknown mission slide type found: " + questionComponent,
                            LogService.LogLevel.ERROR, LogService.LogCategory.Question);
        }
    }

    /**
     * @param {String} type
     * @return {int} returns index for slide depending on type
     */
    private int typeStringToIndex(String type) {
        // Switching on a null string throws NullPointerException, so every question needs a
        // component. The returned indices 0 to 13 are the case labels in
        // assignCorrespondingFragmentSlide.
        switch (type) {
            case COMPONENT_QUESTION: return  0;
            case COMPONENT_SIGNATURE: return  1;
            case COMPONENT_SELECT: return  2;
            case COMPONENT_RADIO: return  3;
            case COMPONENT_CAMERA: return  4;
            case COMPONENT_INVENTORY: return  5;
            case COMPONENT_LABEL: return  6;
            case COMPONENT_IMAGE: return  7;
            case COMPONENT_COMPETENCE_PRODUCT: return  8;
            case COMPONENT_CHECKBOX: return  9;
            case COMPONENT_SPOT_VISITS: return  10;
            case COMPONENT_PRICE_CHECK: return  11;
            case COMPONENT_EARNED_SPOT: return  12;
            case COMPONENT_QA: return  13;
            default: return -1;
        }
    }

    /**
     * Displays an Warning dialog to allow the user to open settings and enable their location.
     */
    private void displayActivateLocationDialog(final int requestCode, String message) {
        // The stored dialog reference keeps more than one copy from showing at a time. The dialog
        // cannot be cancelled, and its only button opens the system location settings with the
        // given request code.
        if (locationDialog == null || !locationDialog.isShowing()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(R.string.location_service__enable, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, requestCode);
                }
            });
            alertDialog.setCancelable(false);

            locationDialog = alertDialog.create();
            locationDialog.show();
        }
    }

    /**
     * Called on success from saving unfinished or finished mission response to database.
     */
    @Override
    public void onMissionResponseSaved() {
        // Setting the flag before finish makes the onPause that follows clear the unfinished
        // markers instead of saving the response again.
        isMissionFinishedOrExited = true;

        finish();
    }

    /**
     * Only shows the message; the activity stays open and the flag is unchanged.
     */
    @Override
    public void onErrorSavingMissionResponseToDb(@NotNull String errorMsg) {
        Toast.makeText(FlowActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * With closeVisit true, the visit is deleted and the activity ends; otherwise the finish slide
     * is made usable again for a retry.
     */
    @Override
    public void displayErrorUploadingMission(@NotNull String message, boolean closeVisit) {
        if (closeVisit) {
            closeVisitAndFinishActivity();
        } else {
            enableFinishMissionButton(true);

            showSavingMissionProgress(false);

            Toast.makeText(FlowActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels the visit's notification and deletes the visit if one exists, then asks for the
     * visit geofences to be removed without checking the result. It hides the saving dialog, and
     * sets the flag and clears the markers before finish, so nothing is kept for resuming.
     */
    private void closeVisitAndFinishActivity() {
        Visit currentVisit = Visit.currentVisit();

        if (currentVisit != null) {
            NotificationService.cancelNotification(currentVisit.getNotificationId());
            currentVisit.delete();
        }

        HandyRadar.INSTANCE.removeVisitGeofences(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
            }
        });

        showSavingMissionProgress(false);

        isMissionFinishedOrExited = true;
        clearUnfinishedMissionData();

        finish();
    }

    /**
     * The positive choice opens the customer picture capture; the negative one abandons the
     * mission, closing any visit and deleting the stored response.
     */
    private void displayTakePhotoDialog() {
        NotificationService.alert(getString(R.string.no_customer_photo_dialog_title), getString(R.string.no_customer_photo_dialog_message), this,
                (dialog, id) -> {
                    launchCameraPictureActivity();
                },
                (dialog, id) -> {
                    closeVisitAndFinishActivity();
                    flowPresenter.deleteMissionResponse(missionResponse);
                });
    }

    /**
     * The result returns to onActivityResult under the customer picture request code; customer
     * must be non-null here.
     */
    private void launchCameraPictureActivity() {
        Intent intent = new Intent(this, CustomerPictureActivity.class);
        intent.putExtra("customerId", customer.getId());
        intent.putExtra("draw_photo_from_file_after_taking", true);
        startActivityForResult(intent, CUSTOMER_IMAGE_CAPTURE_REQUEST_CODE);
    }

    /**
     * A null or empty pictures field triggers a lookup of stored customer pictures, answered in
     * displayCustomerPictureFile; a non-empty field skips the check.
     */
    private void checkIfCustomerHasImages(Customer customer) {
        String customerPictures = customer.getPictures();

        if (customerPictures == null || customerPictures.isEmpty()) {
            flowPresenter.getAllCustomerPicturesForCustomer(customer);
        }
    }

    /**
     * Shows the dialog only if it is not already added, so repeated calls do not stack.
     * IllegalStateException or NullPointerException from show or dismiss, such as after the
     * activity state is saved, is caught and logged instead of crashing.
     */
    private void showSavingMissionProgress(boolean show) {
        try {
            if (loadingDialogFragment != null) {
                if (show) {
                    if (!loadingDialogFragment.isAdded()) {
                        loadingDialogFragment.show(getSupportFragmentManager(), "");
                    }
                } else {
                    loadingDialogFragment.dismiss();
                }
            }
        } catch (IllegalStateException | NullPointerException e) {
            LogInstrumentation.e(TAG, "Error dismissing loadingDialogFragment ", e);
        }
    }

    /**
     * An empty stored picture list prompts for a customer photo; a non-empty list does nothing.
     */
    @Override
    public void displayCustomerPictureFile(@NotNull Customer customer, @NotNull List<? extends CustomerPicture> customerPictures) {
        if (customerPictures.isEmpty()) {
            displayTakePhotoDialog();
        }
    }
}
