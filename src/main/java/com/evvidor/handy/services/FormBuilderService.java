/*
 * Downloads form definitions from the server into local storage, sends unsent form responses back,
 * builds on-screen components for a form's questions, and uploads form pictures, signatures and
 * fingerprints to Amazon S3. updateRemotely chains two steps: updateForms saves the forms, and
 * only if that reports success does sendForms post the responses one per request. sendForms calls
 * itself again from each server callback, and every call in one run shares the same list of
 * response ids that failed. Results come back through UpdateFormsListener or DownloadFormsListener
 * callbacks, not return values, and errors arrive as an OperationResult whose first constructor
 * argument is true. asyncUpdateRemotely adds a background upload of pending files after a
 * successful update.
 */
package com.evvidor.handy.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.LinearLayout;

import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.api.AmazonS3Service;
import com.evvidor.handy.api.HandyApiClient;
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.domain.delivery.Delivery;
import com.evvidor.handy.domain.delivery.DeliveryEventSource;
import com.evvidor.handy.domain.form.CheckBoxQuestion;
import com.evvidor.handy.domain.form.FingerprintQuestion;
import com.evvidor.handy.domain.form.Form;
import com.evvidor.handy.domain.form.FormFingerprint;
import com.evvidor.handy.domain.form.FormPicture;
import com.evvidor.handy.domain.form.FormResponse;
import com.evvidor.handy.domain.form.FormSignature;
import com.evvidor.handy.domain.form.InputQuestion;
import com.evvidor.handy.domain.form.LabelQuestion;
import com.evvidor.handy.domain.form.PictureLabel;
import com.evvidor.handy.domain.form.PictureQuestion;
import com.evvidor.handy.domain.form.ProductQuestion;
import com.evvidor.handy.domain.form.Question;
import com.evvidor.handy.domain.form.QuestionResponse;
import com.evvidor.handy.domain.form.RadioQuestion;
import com.evvidor.handy.domain.form.SelectQuestion;
import com.evvidor.handy.domain.form.SignatureQuestion;
import com.evvidor.handy.domain.util.OperationResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is in charge of coordinating communications from local service to web service for
 * form builder
 */

public abstract class FormBuilderService {

    /**
     * Log tag passed to the LogService calls that take a tag and method name, in updateForms,
     * asyncUpdateRemotely and the two web-upload callbacks.
     */
    private static String TAG = FormBuilderService.class.getSimpleName();

    /**
     * Convenience overload for callers that ignore the outcome: both callbacks of the listener do
     * nothing.
     */
    public static void updateRemotely() {
        updateRemotely(new UpdateFormsListener() {
            @Override
            public void onErrorUpdatingForms(OperationResult error) { }
            @Override
            public void onFormsUpdated() { }
        });
    }

    /**
     * With no open session this reports success at once and contacts no server. Otherwise it
     * downloads forms with id 0 first and sends responses only after the download succeeds, so a
     * failed download means no responses are sent in this run.
     */
    public static void updateRemotely(final UpdateFormsListener updateFormsListener) {
        if (!SessionService.isSessionOpen()) {
            updateFormsListener.onFormsUpdated();
            return;
        }

        updateForms(0, new UpdateFormsListener() {
            @Override
            public void onFormsUpdated() {
                // Forms has been updated. Now notify web about all form responses.
                try {
                    // A new, empty skip list is made for each run, so responses that failed in an
                    // earlier run are tried again here.
                    ArrayList<Long> formResponseIdsWithErrors = new ArrayList<>();
                    sendForms(updateFormsListener, formResponseIdsWithErrors);
                } catch (Exception e) {
                    LogService.INSTANCE.log(
                            "Error sending form responses",
                            LogService.LogLevel.ERROR,
                            LogService.LogCategory.FormResponse,
                            e);

                    // Only exceptions thrown while sendForms runs synchronously land here, for
                    // example while querying unsent responses. Failures inside the server
                    // callbacks are reported by sendForms itself.
                    updateFormsListener.onErrorUpdatingForms(new OperationResult(true, e.getMessage()));
                }
            }

            @Override
            public void onErrorUpdatingForms(OperationResult error) {
                LogService.INSTANCE.log(
                        "Error uploading forms " + error.getMessage(),
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Form);
                // The incoming OperationResult is changed in place and passed on, so the caller
                // sees only the generic message. The detailed message survives only in the log
                // entry above.
                error.setError(true);
                error.setMessage("Error uploading forms");
                updateFormsListener.onErrorUpdatingForms(error);
            }
        });
    }

    /**
     * A download failure is reported with the error flag true and a message describing it.
     */
    public static void downloadForms(final DownloadFormsListener listener) {
        // Runs the same download as updateRemotely but never sends responses. Both outcomes are
        // folded into the single onDownloadFinished callback, and the error flag tells them apart.
        updateForms(0, new UpdateFormsListener() {
            @Override
            public void onFormsUpdated() {
                try {
                    listener.onDownloadFinished(new OperationResult(false, ""));
                } catch (Exception e) {
                    LogService.INSTANCE.log(
                            "Error sending form responses",
                            LogService.LogLevel.ERROR,
                            LogService.LogCategory.FormResponse,
                            e);

                    // The only code in the try that can throw is the listener's own handler, so in
                    // that case the listener is called a second time, now with an error result.
                    listener.onDownloadFinished(new OperationResult(true, e.getMessage()));
                }
            }

            @Override
            public void onErrorUpdatingForms(OperationResult error) {
                LogService.INSTANCE.log(
                        "Error uploading forms " + error.getMessage(),
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Form);

                // The caller's message keeps the server's error text, unlike updateRemotely, which
                // replaces it.
                listener.onDownloadFinished(new OperationResult(true, "Error uploading forms " + error.getMessage()));
            }
        });
    }

    /**
     * Callers in this class pass 0, except asyncGetForm, which passes a specific form id. On
     * success the forms in the "view" array are saved locally, and if every save works the last
     * form-builder update date is stored.
     */
    public static void updateForms(final long formId, final UpdateFormsListener listener) {
        HandyApiClient.INSTANCE.updateForms(formId, new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Once this turns false it stays false for the rest of the loop. After that, the
                // last-update date is not stored.
                boolean saved = true;
                // Taken when the response arrives, before any saving, so the stored update date is
                // this device's clock at arrival, not the time the saves ended.
                Date updateDate = new Date();
                try {
                    // For trial accounts nothing is saved and the update date is left alone, but
                    // the listener still gets success, so updateRemotely goes on to sendForms.
                    if (response.has("is_trial")){
                        boolean isTrial = response.getBoolean("is_trial");
                        if (isTrial) {
                            listener.onFormsUpdated();
                            return;
                        }
                    }
                    // First update local forms
                    JSONArray resultAray = response.getJSONArray("view");
                    for (int i = 0; i < resultAray.length(); i++) {
                        JSONObject formJSONObject = resultAray.getJSONObject(i);
                        // The Form is built before the enabled check, so disabled forms are saved
                        // too, through the else branch below.
                        Form form = new Form(formJSONObject);

                        if (formJSONObject.getBoolean("enabled")) {
                            // Format questions
                            JSONArray questionsArray = formJSONObject.getJSONArray("questions");
                            List<Question> savedQuestions = new ArrayList<>();
                            int savedQuestionCounter = 0;
                            for (int f = 0; f < questionsArray.length(); f++) {
                                JSONObject questionJSONObject = questionsArray.getJSONObject(f);
                                // Each question gets its form's id and its index f in the server's
                                // questions array.
                                Question question = new Question(questionJSONObject, formJSONObject.getLong("id"), f);
                                JSONArray optionsJSONArray = questionJSONObject.getJSONArray("options");
                                List<String> options = new ArrayList<>();
                                // With an empty options array the loop is skipped and the question
                                // still gets an empty list rather than null.
                                if (optionsJSONArray.length() > 0) {
                                    for (int j = 0; j < optionsJSONArray.length(); j++) {
                                        options.add(optionsJSONArray.getString(j));
                                    }
                                }
                                question.setTextOptions(options);
                                // A question that fails to save is logged and left out of the
                                // count, and the loop goes on with the rest.
                                boolean questionSaved = question.save();
                                if (questionSaved) {
                                    savedQuestionCounter++;
                                    savedQuestions.add(question);
                                } else {
                                    LogService.INSTANCE.error("No se guardó correctamente la pregunta " + question.getQuestionId());
                                }
                            }
                            // The count is checked against the server's totalQuestions field, not
                            // the array length. For example, if totalQuestions is 5 and one of
                            // five saves fails, 4 != 5, so the form is not saved and the update
                            // date will not be stored. Questions already saved stay stored.
                            if (savedQuestionCounter == formJSONObject.getInt("totalQuestions")) {
                                // Siempre y cuando se guarde la encuesta la variable se mantendrá en true
                                // Save form and its questions
                                boolean formSaved = form.save();
                                // A failed form save clears the flag but does not stop the loop,
                                // so later forms are still processed.
                                if (!formSaved) {
                                    saved = false;
                                    LogService.INSTANCE.error("Formulario no guardado correctamente. " + form.getFormId());
                                }
                            } else {
                                // No se guarda la encuesta porque las preguntas no tienen el mismo número
                                saved =  false;
                            }
                        } else {
                            // Disabled forms are saved without their questions
                            form.save();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing "view", "enabled" or "totalQuestions" key,
                    // stops processing the remaining forms. Forms saved before it stay saved, no
                    // update date is stored, and the listener gets an error.
                    LogService.INSTANCE.log(
                            "Error al recibir respuestas de formularios",
                            LogService.LogLevel.ERROR,
                            LogService.LogCategory.Form,
                            e);
                    listener.onErrorUpdatingForms(new OperationResult(true, e.getMessage()));
                    return;
                }

                // When the flag is false, only the log records it: onFormsUpdated below is still
                // called, so updateRemotely still sends responses after a partial save.
                if (saved) {
                    // If there is no error all forms were updated correctly so we must set the last form builder update (based on local time)
                    Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();
                    configurations.setLastFormBuilderUpdate(updateDate);
                    ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                } else {
                    LogService.INSTANCE.error("Error al guardar el formulario en la base de datos");
                }

                listener.onFormsUpdated();
            }

            @Override
            public void onErrorResponse(String error) {
                // Request-level failures are logged under the "forms" category with this class's
                // tag and returned as an error result carrying the raw message.
                LogService.INSTANCE.log(
                        error,
                        TAG,
                        "updateForms()",
                        LogService.LogLevel.ERROR,
                        "forms");
                listener.onErrorUpdatingForms(new OperationResult(true, error));
            }
        });
    }

    /**
     * Sends the unsent form responses one by one, skipping those that already failed.
     */
    public static void sendForms(final UpdateFormsListener updateFormsListener, final ArrayList<Long> formResponseIdsWithErrors) throws Exception{
        // Each call queries storage again. Responses already marked sent and responses in the skip
        // list are excluded, so the result shrinks by one after each server reply, and the chain
        // ends when it is empty.
        List<FormResponse> formResponsesToSend = FormResponse.getAllUnsentNotVisitFormResponsesWithoutIds(formResponseIdsWithErrors);
        // An empty list ends the chain with success. With nothing unsent, no request is made at
        // all.
        if (formResponsesToSend.isEmpty()) {
            updateFormsListener.onFormsUpdated();
        } else {
            // Choose last form response
            final FormResponse formResponseToSend = formResponsesToSend.get(formResponsesToSend.size() - 1);

            // Send last form response
            HandyApiClient.INSTANCE.sendForms(formResponseToSend, new JsonObjectResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A trial response ends the whole chain with success, and any responses
                        // still unsent are left for a later run.
                        if (response.has("is_trial")){
                            boolean isTrial = response.getBoolean("is_trial");
                            if (isTrial) {
                                updateFormsListener.onFormsUpdated();
                                return;
                            }
                        }
                        // A non-empty "form_response_errors" array means the server rejected this
                        // response. It is added to the skip list, by get_id(), so the next query
                        // in this run leaves it out instead of sending it again.
                        JSONArray formResponseErrorsArray = response.getJSONArray("form_response_errors");
                        if (formResponseErrorsArray.length() == 0) {

                            // Notify with events
                            String deliveryCode = formResponseToSend.getDeliveryCode();
                            // Observers of the matching delivery are notified only when the
                            // response has a delivery code and a delivery with that code exists
                            // locally.
                            if (deliveryCode != null) {
                                Delivery delivery = Delivery.findByCode(deliveryCode);
                                if (delivery != null) {
                                    DeliveryEventSource.getInstance().notifyObservers(delivery);
                                }
                            }

                            // "serverSideIds" maps the local id, as a string, to the server id.
                            // getLong throws if the key is missing, which ends the chain through
                            // the catch below with the response still unsent.
                            JSONObject serverIds = response.getJSONObject("serverSideIds");
                            // Update the local form response with the id assigned by the server
                            long responseId = formResponseToSend.getId();
                            long serverId = serverIds.getLong(String.valueOf(responseId));
                            formResponseToSend.updateServerId(responseId, serverId);
                            // Marking the response as sent is what drops it from the next query.
                            // Without it the recursive call would pick the same response again,
                            // because successful sends are never added to the skip list.
                            FormResponse.setSentOnDB(formResponseToSend);
                        } else {
                            // Skip this form response in the following sends
                            formResponseIdsWithErrors.add(formResponseToSend.get_id());
                        }

                        // The next send starts only from inside this callback, so requests go
                        // strictly one after another. For example, with three unsent responses and
                        // no errors there are three requests and then a final query that finds
                        // none and reports success.
                        sendForms(updateFormsListener, formResponseIdsWithErrors);
                    } catch (Exception e) {
                        LogService.INSTANCE.log(
                                "Error updating sent formResponses",
                                LogService.LogLevel.ERROR,
                                LogService.LogCategory.FormResponse,
                                e);
                        updateFormsListener.onErrorUpdatingForms(new OperationResult(true, e.getMessage()));
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    // A transport error stops the chain at once, and the remaining responses stay
                    // unsent for the next run.
                    LogService.INSTANCE.log(error, LogService.LogLevel.ERROR, LogService.LogCategory.FormResponse);
                    updateFormsListener.onErrorUpdatingForms(new OperationResult(true, error));
                }
            });
        }
    }

    /**
     * Retorna un JSONArray con los objectos JSONObject de cada formResponse
     */
    private static JSONArray createFormResponsesJsonArray(List<FormResponse> formResponses) throws JSONException {
        // Builds the array in list order, one createJsonObject result per response. A
        // JSONException from any response goes to the caller.
        JSONArray jsonArray = new JSONArray();
        for (FormResponse formResponse : formResponses) {
            jsonArray.put(formResponse.createJsonObject());
        }
        return jsonArray;
    }

    /**
     * Genera las vistas de todas las preguntas del formulario, ordenadas
     *
     * @param formRequested Formulario que se desea generar
     * @return object[] con todas las "preguntas"
     */
    public static Object[] generateForm(LinearLayout layout, Form formRequested, Context context) {
        // Sorts the form's own question list in place, so the Form object keeps the sorted order
        // after this call.
        Collections.sort(formRequested.getQuestions(), Question.Companion.getQuestionComparator());

        // Slot i of the result matches the i-th question after sorting. The array itself is passed
        // as the fallback object, so a question with an unknown component gets the array stored in
        // its slot.
        Object[] arrayQuestions = new Object[formRequested.getQuestions().size()];
        for(int i = 0; i < formRequested.getQuestions().size(); i++) {
            arrayQuestions[i] = generateQuestion(formRequested.getQuestions().get(i), i, layout, arrayQuestions, context);
        }

        return arrayQuestions;
    }

    /**
     * Recibe una pregunta para que segun su caracteristica generar el componente en la vista espeficiada
     *
     * @param q:        Question model
     * @param position: position of the question within the form
     * @return The generated question object, or questionObject for unknown components
     */
    private static Object generateQuestion(Question q, int position, LinearLayout layout, Object questionObject, Context context) {
        // Unrecognised component names map to 0, which matches no case, so the fourth argument
        // comes back unchanged.
        switch (getCaseOfQuestionComponent(q.getComponent())) {
            case 1:
                questionObject = InputQuestion.generateInputQuestion(false, q, context, layout);
                break;
            case 2:
                questionObject = InputQuestion.generateTextAreaQuestion(false, q, context, layout);
                break;
            case 3:
                questionObject = CheckBoxQuestion.generateQuestion(q, context, layout);
                break;
            case 4:
                questionObject = RadioQuestion.generateQuestion(q, context, layout);
                break;
            case 5:
                // The select generator is the only one that also receives the question's position.
                questionObject = SelectQuestion.generateQuestion(q, context, layout, position);
                break;
            case 6:
                questionObject = PictureQuestion.generateQuestion(q, context, layout);
                break;
            case 7:
                questionObject = SignatureQuestion.generateQuestion(q, context, layout);
                break;
            case 8:
                questionObject = LabelQuestion.generateQuestion(q, context, layout);
                break;
            case 9:
                questionObject = FingerprintQuestion.generateQuestion(q, context, layout);
                break;
            case 10:
                questionObject = PictureLabel.generateQuestion(q, context, layout);
                break;
            case 11:
                // "product" components go to ProductQuestion's input generator, with no boolean
                // argument, unlike the text generators above.
                questionObject = ProductQuestion.generateInputQuestion(q, context, layout);
                break;
        }
        return questionObject;
    }

    /**
     * Returns the coded value for the component, to use with switch
     *
     * @param componentName Component Name
     * @return A coded value for the component
     */
    private static int getCaseOfQuestionComponent(String componentName) {
        // Exact, case-sensitive string matches checked in order. For example, "imageRegular" gives
        // 10, which selects PictureLabel, and "Picture" gives 0. A null name throws
        // NullPointerException.
        return  (componentName.equals("textInput"))? 1 :
                (componentName.equals("textArea"))? 2 :
                (componentName.equals("checkbox"))? 3 :
                (componentName.equals("radio"))? 4 :
                (componentName.equals("select"))? 5 :
                (componentName.equals("picture"))? 6 :
                (componentName.equals("signature"))? 7 :
                (componentName.equals("label")) ? 8 :
                (componentName.equals("fingerprint")) ? 9 :
                (componentName.equals("imageRegular")) ? 10 :
                (componentName.equals("product")) ? 11 : 0;
    }

    /**
     * Unlike updateRemotely, this overload accepts a null listener. After a successful update the
     * background file upload is started first, and then the listener is notified, without waiting
     * for the uploads.
     */
    public static void asyncUpdateRemotely(final UpdateFormsListener updateFormsListener) {
        updateRemotely(new UpdateFormsListener() {
            @Override
            public void onFormsUpdated() {
                FormBuilderService.asyncUploadPicturesRemotely();
                if (updateFormsListener != null) {
                    updateFormsListener.onFormsUpdated();
                }
            }

            @Override
            public void onErrorUpdatingForms(OperationResult error) {
                // Failures are logged here and also passed on, so the caller still gets the error
                // result.
                LogService.INSTANCE.log(error.getMessage(), TAG, "asyncUpdateRemotely()", LogService.LogLevel.ERROR, "forms");
                if (updateFormsListener != null) {
                    updateFormsListener.onErrorUpdatingForms(error);
                }
            }
        });
    }

    /**
     * Uploads the pictures of the given form responses to Amazon S3 service
     */
    public static void uploadPromoFormResponseSignaturesAndPictures(List<QuestionResponse> userResponses) {

        for (QuestionResponse userResponse : userResponses) {
            // Only responses of type 1 have a file uploaded. The response value is used as the
            // file's name under pictures/form/pictures.
            if (userResponse.getResponseType() == 1) {
                // Resolves the file under the app's external pictures directory, in form/pictures,
                // named after the response value. Only the file name becomes the upload key.
                File externalFile = new File(HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "form/pictures/" + userResponse.getResponse());
                // The two null arguments mean no progress or result tracking here, so upload
                // failures are not reported back to this method.
                AmazonS3Service.Companion.getInstance().uploadFileAsync("handy-classic-form-response-images", externalFile.getName(), externalFile.getAbsolutePath(), null, null);
            }
        }
    }

    /**
     * Uploads remaining signatures and pictures from forms to Amazon S3 service
     */
    public static void asyncUploadPicturesRemotely() {
        // The stored password is read on the calling thread. When it is null, no background work
        // starts.
        if (ConfigurationsManager.INSTANCE.loadConfigurations().getPassword() == null) return;  // Must be signed in
        (new AsyncTask<Void, List<FormPicture>, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // The pending queries and the uploads run inside doInBackground, off the caller's
                // thread. The task publishes no progress and returns nothing.
                List<FormPicture> formPictures = FormPicture.pendingUpload();
                List<FormSignature> formSignatures = FormSignature.pendingUpload();
                List<FormFingerprint> formFingerprints = FormFingerprint.pendingUpload();
                uploadPicturesAndSignatures(formPictures, formSignatures, formFingerprints);
                return null;
            }
        }).execute();
    }

    /**
     * Uploads the given pictures, signatures and fingerprints to Amazon S3 service
     */
    public static void uploadPicturesAndSignatures(List<FormPicture> formPictures, List<FormSignature> formSignatures,
            List<FormFingerprint> formFingerprints) {
        // getExternalFilesDir can return null when external storage is unavailable. The value is
        // first used inside each try, so each item then fails and is logged on its own.
        File externalFiles = HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (FormPicture formPicture : formPictures) {
            try {
                // Picture paths are relative to the form folder, signatures below are under
                // form/signatures, and fingerprints use their stored path as is. Each type has its
                // own upload target, and the record is passed along with its file.
                File file = new File(externalFiles.getAbsoluteFile() + "/form/" + formPicture.getFilePath());
                // Each upload has its own try, so one failing file is logged and the loop moves on
                // to the next.
                AmazonS3Service.Companion.getInstance().uploadFileSync(
                        file,
                        "handy-classic-form-response-images",
                        file.getName(),
                        formPicture);
            } catch (Exception e) {
                LogService.INSTANCE.error(
                        "Error al intentar programar subida de fotos de formularios al servidor", e);
            }
        }

        for (FormSignature formSignature : formSignatures) {
            try {
                File file = new File(externalFiles.getAbsoluteFile() + "/form/signatures/" + formSignature.getFileName());
                AmazonS3Service.Companion.getInstance().uploadFileSync(
                        file,
                        "handy-classic-form-response-signatures",
                        file.getName(),
                        formSignature);
            } catch (Exception e) {
                LogService.INSTANCE.error(
                        "Error al intentar programar subida de firmas de formularios al servidor", e);
            }
        }

        for (FormFingerprint formFingerprint : formFingerprints) {
            try {
                File file = new File(formFingerprint.getFilePath());
                AmazonS3Service.Companion.getInstance().uploadFileSync(
                        file,
                        "handy-classic-fingerprint",
                        file.getName(),
                        formFingerprint);
            } catch (Exception e) {
                LogService.INSTANCE.error(
                        "Error al intentar programar subida de huellas digitales de formularios al servidor",
                        e);
            }
        }
    }

    /**
     * Upload pictures to the web once it has been uploaded
     * Deletes those FormPictures that can be deleted from local db
     *
     * @param formPicturesList List of form pictures to be uploaded
     */
    static void uploadPicturesToWeb(final List<FormPicture> formPicturesList) {
        // After the web acknowledges the upload, pictures whose ids are not listed in
        // "pictures_errors" are marked sent and saved. Then deleteOldAndSent cleans up stored
        // pictures. For example, ids 1, 2, 3 with errors [2] mark 1 and 3 as sent.
        HandyApiClient.INSTANCE.uploadPicturesToWeb(formPicturesList, new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("is_trial")){
                        boolean isTrial = response.getBoolean("is_trial");
                        // For trial accounts nothing is marked as sent and no cleanup runs.
                        if (isTrial) return;
                    }

                    JSONArray jsonArray = response.getJSONArray("pictures_errors");
                    loopPictures:
                    for (FormPicture formPicture : formPicturesList) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A listed id skips only that picture. Both branches mark it sent,
                                // and the empty-array branch just avoids the inner scan.
                                if (formPicture.getId() == jsonArray.getLong(i)){
                                    continue loopPictures;
                                }
                            }
                            formPicture.setSent(true);
                            formPicture.save();
                        } else {
                            formPicture.setSent(true);
                            formPicture.save();
                        }
                    }
                    // Cleanup runs even when some pictures were rejected, since it acts on
                    // whatever deleteOldAndSent selects.
                    FormPicture.deleteOldAndSent();
                } catch (JSONException e){
                    LogService.INSTANCE.error("La respuesta JSON enviada del servidor no es válida", e);
                } catch (Exception e) {
                    LogService.INSTANCE.error("Ocurrió un error al intentar limpiar foto que ha sido subida", e);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // On a request error nothing is marked as sent or deleted.
                LogService.INSTANCE.log(
                        error,
                        TAG,
                        "uploadPicturesToWeb()",
                        LogService.LogLevel.ERROR,
                        "formPictures");
            }
        });
    }

    /**
     * Upload signatures to the web once it has been uploaded.
     * Deletes those form signatures that can be deleted from local db
     * @param formSignatureList List of signatures to be processed
     */
    public static void uploadSignaturesToWeb(final List<FormSignature> formSignatureList) {
        // Same flow as uploadPicturesToWeb, applied to signatures. The rejected ids are read from
        // the same "pictures_errors" key.
        HandyApiClient.INSTANCE.uploadSignaturesToWeb(formSignatureList, new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("is_trial")){
                        boolean isTrial = response.getBoolean("is_trial");
                        if (isTrial) return;
                    }

                    JSONArray jsonArray = response.getJSONArray("pictures_errors");
                    loopSignatures:
                    for (FormSignature formSignature : formSignatureList) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Rejected signature ids are matched by getId, and the signature
                                // is skipped without being marked sent.
                                if (formSignature.getId() == jsonArray.getLong(i)){
                                    continue loopSignatures;
                                }
                            }
                            formSignature.setSent(true);
                            formSignature.save();
                        } else {
                            formSignature.setSent(true);
                            formSignature.save();
                        }
                    }
                    // Cleanup of signatures runs after the loop, whether or not any were rejected.
                    FormSignature.deleteOldAndSent();
                } catch (JSONException e){
                    LogService.INSTANCE.error("La respuesta JSON enviada del servidor no es válida", e);
                } catch (Exception e) {
                    LogService.INSTANCE.error("Ocurrió un error al intentar limpiar foto que ha sido subida", e);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                LogService.INSTANCE.log(
                        error,
                        TAG,
                        "uploadSignaturesToWeb()",
                        LogService.LogLevel.ERROR,
                        "formSignatures");
            }
        });
    }

    /**
     * Interface to listen to call back from asyncOperation
     */
    public interface UpdateFormsListener {
        /**
         * Called on success, and also in the early-return cases: no session, trial account, or
         * nothing left to send.
         */
        void onFormsUpdated();
        /**
         * Receives an OperationResult whose error flag is true in every call made from this class.
         */
        void onErrorUpdatingForms(OperationResult error);
    }

    /**
     * One callback covers both outcomes, told apart by the result's error flag.
     */
    public interface DownloadFormsListener {
        void onDownloadFinished(OperationResult result);
    }

    /**
     * Fetches a single form by id. Success is silent and errors are only logged. If every save
     * works, this also overwrites the last form-builder update date.
     */
    public static void asyncGetForm(long formId) {
        updateForms(formId, new UpdateFormsListener() {
            @Override
            public void onFormsUpdated() {}

            @Override
            public void onErrorUpdatingForms(OperationResult error) {
                LogService.INSTANCE.error(error.getMessage());
            }
        });
    }

    /**
     * Returns the mapped id when the string form of id is a key. Otherwise it logs and returns 0,
     * so callers must treat 0 as missing.
     */
    private static long getServerSideId(long id, JSONObject idMap) throws Exception {
        if (idMap.has(String.valueOf(id))) {
            return idMap.getLong(String.valueOf(id));
        } else {
            LogService.INSTANCE.error("Error al obtener ids del lado del servidor");
            return 0;
        }
    }
}
