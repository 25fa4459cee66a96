/*
 * Drives a recorder through a fixed sequence of steps, each coded as a bit value, and tells an
 * ActionListener about each step it approves. The values are 1 construct, 2 permission check, 4
 * init, 8 create file, 16 start, 32 recording, 64 pause, 128 stop, 256 save, 512 finish and 1024
 * error. Callers ask for a step through scheduleTargetAction. The matching private method checks
 * currentAction and the nextAction mask, then either advances both and fires onActionScheduled or
 * only logs an order error. processError switches to state 1024; after that, requests for init,
 * start, stop, save or release go to scheduleErrorAction, which walks stop, save and finish from
 * lastAction.
 */
package recorder4;

import app.display.TagLogger;

import record.RecordException;

public class RecordActionScheduler {
    private ActionListener callback;
    private int currentAction;
    /**
     * Set by processError and read by scheduleErrorAction and shouldSaveRecordFileOnError, which
     * expect it to be set; it stays null until the first error.
     */
    private RecordException error;
    /**
     * Recovery step last chosen by computeErrorAction; 0 means no further step is sent.
     */
    private int errorAction;
    /**
     * Once true, processError ignores further errors until reset clears it.
     */
    private boolean errorHandled;
    /**
     * Set when a session ends without the saving step: either the error's code is not in the save
     * list, or a stop jumps straight to finish.
     */
    private boolean errorNotSaved;
    /**
     * State before currentAction; after an error it holds the last recovery step sent instead, so
     * each scheduleErrorAction call advances one step.
     */
    private int lastAction;
    private TagLogger logger;
    // bitmask of the actions allowed to follow the current one
    private int nextAction;

    public RecordActionScheduler(ActionListener actionListener) {
        this.logger = TagLogger.create("RecordActionScheduler");
        this.lastAction = 1;
        this.currentAction = 1;
        // 514 is 512|2, so from construct only a permission check or an immediate finish is
        // allowed.
        this.nextAction = 514;
        this.errorAction = 0;
        this.errorNotSaved = false;
        this.errorHandled = false;
        this.callback = actionListener;
    }

    /**
     * describe names only one bit of a mask, so an expected mask of 192 (pause|stop) is logged as
     * pause|.
     */
    private void logOrderError(String method) {
        int current = this.currentAction;
        int expected = this.nextAction;
        this.logger.error(method + " order error: current: " + RecordActions.describe(current) + "; expect: " + RecordActions.describe(expected));
    }

    private void setNextAction(int action) {
        this.nextAction = action;
    }

    /**
     * Maps the state reached before the error, or the last recovery step, to the next recovery
     * step. 512 gives 0 (done), 1 to 8 (nothing recorded yet) give finish, and 128 gives save or
     * finish depending on the error code. 256 gives finish, and anything else, such as 16, 32 or
     * 64, gives stop.
     */
    private void computeErrorAction() {
        int last = this.lastAction;
        if (last == 512) {
            this.errorAction = 0;
            return;
        }
        if (last < 16) {
            this.errorAction = 512;
            return;
        }
        if (last == 128) {
            if (shouldSaveRecordFileOnError()) {
                this.errorAction = 256;
                return;
            } else {
                this.errorAction = 512;
                return;
            }
        }
        if (last == 256) {
            this.errorAction = 512;
        } else {
            this.errorAction = 128;
        }
    }

    /**
     * Start_record and pause are the two states from which resume may enter recording.
     */
    private boolean isPausableState() {
        int current = this.currentAction;
        return current == 16 || current == 64;
    }

    /**
     * Unlike the other steps, this checks only currentAction and not the nextAction mask.
     */
    private void scheduleCreateNewFile() {
        if (this.currentAction == 4) {
            this.logger.debug("scheduleCreateNewFile");
            setCurrentAction(8);
            setNextAction(16);
            this.callback.onActionScheduled(this.currentAction);
            return;
        }
        logOrderError("scheduleCreateNewFile");
    }

    private void scheduleInitMultiRecorder() {
        int current = this.currentAction;
        // In the error state this request is sent into the recovery chain instead.
        if (current == 1024) {
            this.logger.debug("scheduleStartRecord before error");
            scheduleErrorAction();
        } else {
            if (current == 2 && (this.nextAction & 4) != 0) {
                this.logger.debug("scheduleInitMultiRecorder");
                setCurrentAction(4);
                setNextAction(8);
                this.callback.onActionScheduled(this.currentAction);
                return;
            }
            logOrderError("scheduleInitMultiRecorder");
        }
    }

    private void schedulePauseRecord() {
        int current = this.currentAction;
        // The next mask 160 (32|128) lets a paused recording either resume or stop.
        if (current == 32 && (this.nextAction & 64) != 0) {
            setCurrentAction(64);
            setNextAction(160);
            this.logger.debug("schedulePauseRecord");
            this.callback.onActionScheduled(this.currentAction);
            return;
        }
        logOrderError("schedulePauseRecord");
    }

    private void schedulePermissionCheck() {
        int current = this.currentAction;
        if (current == 1 && (this.nextAction & 2) != 0) {
            this.logger.debug("schedulePermissionCheck");
            setCurrentAction(2);
            setNextAction(4);
            this.callback.onActionScheduled(this.currentAction);
            return;
        }
        logOrderError("schedulePermissionCheck");
    }

    private void scheduleReleaseRecord() {
        int current = this.currentAction;
        if (current == 1024) {
            scheduleErrorAction();
        } else {
            // Finish sets next to 0, so no mask bit is left for a later step.
            if (current == 256 && (this.nextAction & 512) != 0) {
                setCurrentAction(512);
                setNextAction(0);
                this.logger.debug("scheduleReleaseRecord");
                this.callback.onActionScheduled(this.currentAction);
                return;
            }
            logOrderError("scheduleReleaseRecord");
        }
    }

    private void scheduleResumeRecord() {
        // Accepts 16 (the first start) or 64 (paused); the next mask 192 (64|128) lets recording
        // pause or stop.
        if (isPausableState() && (this.nextAction & 32) != 0) {
            this.logger.debug("scheduleResumeRecord");
            setCurrentAction(32);
            setNextAction(192);
            this.callback.onActionScheduled(this.currentAction);
            return;
        }
        logOrderError("scheduleResumeRecord");
    }

    private void scheduleSaveRecordFile() {
        int current = this.currentAction;
        if (current == 1024) {
            scheduleErrorAction();
        } else {
            // Only a stop (128) can be saved, and afterwards only finish may follow.
            if (current == 128 && (this.nextAction & 256) != 0) {
                setCurrentAction(256);
                setNextAction(512);
                this.logger.debug("scheduleSaveRecordFile");
                this.callback.onActionScheduled(this.currentAction);
                return;
            }
            logOrderError("scheduleSaveRecordFile");
        }
    }

    private void scheduleStartRecord() {
        int current = this.currentAction;
        if (current == 1024) {
            this.logger.debug("scheduleStartRecord before error");
            scheduleErrorAction();
        } else {
            // The next mask 32 means only resume, which enters recording, may follow a start.
            if (current == 8 && (this.nextAction & 16) != 0) {
                this.logger.debug("scheduleStartRecord");
                setCurrentAction(16);
                setNextAction(32);
                this.callback.onActionScheduled(this.currentAction);
                return;
            }
            logOrderError("scheduleStartRecord");
        }
    }

    private void scheduleStopRecord() {
        int current = this.currentAction;
        if (current == 1024) {
            this.logger.debug("scheduleStopRecord before error");
            scheduleErrorAction();
        } else if (isActive()) {
            if ((this.nextAction & 128) != 0) {
                this.logger.debug("scheduleStopRecord");
                setCurrentAction(128);
                setNextAction(256);
                this.callback.onActionScheduled(this.currentAction);
            }
        } else {
            this.logger.debug("not recording and don't scheduleStopRecord mCurrentAction:" + this.currentAction + " mNextAction:" + this.nextAction);
            int next = this.nextAction;
            // Outside recording or pause, any state up to 16, or any state where finish is
            // allowed, skips stop and save and goes straight to finish. Example: current 8 with
            // next 16 gives finish and marks errorNotSaved, because next is not 256.
            if ((next & 512) != 0 || current <= 16) {
                if (next != 256) {
                    this.errorNotSaved = true;
                }
                setCurrentAction(512);
                this.nextAction = 0;
                this.callback.onActionScheduled(this.currentAction);
                return;
            }
            logOrderError("scheduleStopRecord");
        }
    }

    /**
     * Lists the five error codes for which a partly recorded file is still saved; the result also
     * decides errorNotSaved in scheduleErrorAction.
     */
    private boolean shouldSaveRecordFileOnError() {
        boolean shouldSave = this.error.getCode() == RecordException.ErrorCode.RECORD_IN_CALL || this.error.getCode() == RecordException.ErrorCode.OUT_SDCARD_FORMAT_LIMIT || this.error.getCode() == RecordException.ErrorCode.SDCARD_SPACE_INSUFFICIENT || this.error.getCode() == RecordException.ErrorCode.SPACE_INSUFFICIENT || this.error.getCode() == RecordException.ErrorCode.CODEC_ERR;
        this.logger.debug("shouldSaveRecordFileOnError: " + shouldSave + "; error Type: " + this.error.getCode());
        return shouldSave;
    }

    /**
     * Keeps the previous step in lastAction; justStarted and computeErrorAction read it.
     */
    public void setCurrentAction(int action) {
        this.lastAction = this.currentAction;
        this.currentAction = action;
    }

    /**
     * Stores the pre-error state in lastAction, enters state 1024, notifies the listener and
     * starts the recovery chain; does nothing once errorHandled is set.
     */
    public void processError(RecordException recordException) {
        if (this.errorHandled) {
            return;
        }
        this.logger.debug("processError");
        this.lastAction = this.currentAction;
        this.currentAction = 1024;
        this.error = recordException;
        this.callback.onErrorOccurred(recordException);
        scheduleErrorAction();
    }

    public RecordException getError() {
        return this.error;
    }

    public int getNextAction() {
        return this.nextAction;
    }

    public boolean isErrorNotSaved() {
        return this.errorNotSaved;
    }

    /**
     * True from construct through recording (1 to 32); pause, stop, save, finish and error give
     * false.
     */
    public boolean isReady() {
        return this.currentAction <= 32;
    }

    public boolean isActive() {
        int current = this.currentAction;
        return current == 32 || current == 64;
    }

    public boolean isPaused() {
        return this.currentAction == 64;
    }

    public boolean isRecording() {
        return this.currentAction == 32;
    }

    /**
     * Drops the listener and returns to construct, but sets nextAction to 0 instead of the
     * constructor's 514; error, errorAction and errorNotSaved keep their values.
     */
    public void reset() {
        this.callback = null;
        this.lastAction = 1;
        this.currentAction = 1;
        this.nextAction = 0;
        this.errorHandled = false;
    }

    /**
     * Expects error to be set. QUICK_FINISH ends handling with no callback. Otherwise each call
     * sends one recovery step and stores it in lastAction while currentAction stays 1024, so the
     * next rerouted request moves the chain on. Example: an error while recording (last 32) sends
     * stop (128); a later save request then sends save (256) for a listed code, or finish (512)
     * otherwise. After finish, a further call computes 0 and sends nothing.
     */
    public void scheduleErrorAction() {
        if (this.error.getCode() == RecordException.ErrorCode.QUICK_FINISH) {
            this.lastAction = 0;
            this.errorAction = 0;
            this.errorHandled = true;
            return;
        }
        computeErrorAction();
        if (this.errorAction != 0) {
            if (!shouldSaveRecordFileOnError()) {
                this.errorNotSaved = true;
            }
            this.errorHandled = true;
            this.lastAction = this.errorAction;
            this.logger.debug("scheduleErrorAction: " + RecordActions.describe(this.errorAction));
            this.callback.onActionScheduled(this.errorAction);
        }
    }

    /**
     * A stop after save or finish, and a save after finish, are dropped silently; any value other
     * than the ten step bits from 2 to 512, such as 1 or 1024, does nothing.
     */
    public void scheduleTargetAction(int target) {
        this.logger.debug("scheduleTargetAction: current: " + RecordActions.describe(this.currentAction) + "target: " + RecordActions.describe(target));
        if (target == 128 && this.currentAction == 512) {
            return;
        }
        if (target == 128 && this.currentAction == 256) {
            return;
        }
        if (target == 256 && this.currentAction == 512) {
            return;
        }
        if (target == 2) {
            schedulePermissionCheck();
            return;
        }
        if (target == 4) {
            scheduleInitMultiRecorder();
            return;
        }
        if (target == 8) {
            scheduleCreateNewFile();
            return;
        }
        if (target == 16) {
            scheduleStartRecord();
            return;
        }
        if (target == 32) {
            scheduleResumeRecord();
            return;
        }
        if (target == 64) {
            schedulePauseRecord();
            return;
        }
        if (target == 128) {
            scheduleStopRecord();
        } else if (target == 256) {
            scheduleSaveRecordFile();
        } else if (target == 512) {
            scheduleReleaseRecord();
        }
    }

    /**
     * True right after leaving start_record, because setCurrentAction copies 16 into lastAction
     * when the next step begins.
     */
    public boolean justStarted() {
        return this.lastAction == 16;
    }

    /**
     * Only action 16 has an effect: it returns to create_new_file and allows start again or finish
     * (528 = 512|16). currentAction itself is not checked.
     */
    public void rollbackToCreateFile(int action) {
        if (action == 16) {
            setCurrentAction(8);
            setNextAction(528);
        }
    }
}
