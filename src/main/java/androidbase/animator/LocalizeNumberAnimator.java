/*
 * Animates a TextView from one long value to another by counting through intermediate values: a
 * background thread computes evenly spaced, randomly jittered steps and sends each to a Handler,
 * which writes it into the view as plain digits, a localized format, or a span template. The
 * view's tag under TAG_KEY holds the running thread; a handler writes only while that tag is a
 * thread whose HANDLER is itself, so a newer start or destroy silences the old run. Handlers are
 * built in start, so start must run on a thread with a Looper, and all text updates happen on that
 * thread.
 */
package androidbase.animator;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.sv.svl.l.R;

import java.util.Random;

public enum LocalizeNumberAnimator {
  instance;

  /**
   * Milliseconds slept before every message, including the final one; a duration of 1000 gives 40
   * steps plus the final send, about 1025 ms in all.
   */
  public static final long CHANGE_TIME_PERIOD = 25;
  public final static int TAG_KEY = R.string.tag_key_animator_number_animator;
  public static Random RANDOM = new Random();




  public void start(TextView textView, long startNumber, long finalNumber, long duration, boolean isLocalization){
      if(textView == null || textView.getContext() == null){ return; }
      // Stops any earlier run on this view and blanks its text, which stays empty until the first
      // step arrives 25 ms later.
      destroy(textView);

      long start_number = startNumber;
      long final_number = finalNumber;

      // Durations above 10000 ms are cut to 10000 and zero or negative ones become 1000; a
      // duration of 5 stays 5, giving 5 / 25 = 0, which the max below raises to 1.
      duration = (10000 < duration)? 10000 : (duration <= 0)? 1000 : duration;
      // At least one step, so the thread never divides by zero.
      int changeCount = Math.max(1, (int)(duration / CHANGE_TIME_PERIOD));
      UpdateNumberCountHandler handler = new UpdateNumberCountHandler(textView, final_number, isLocalization);
      Thread thread = new UpdateNumberCountThread(handler, changeCount, start_number, final_number);
      // The tag holds the running thread; handlers drop messages once it no longer holds their own
      // thread (destroyed, finished, or replaced by a newer run).
      textView.setTag(TAG_KEY, thread);
      thread.start();
  }


    /**
     * Same as start, but each value replaces "_value_" in spanText before being set through
     * Spannabler; a null or empty spanText falls back to plain text.
     */
    public void startWithSpan(TextView textView, long startNumber, long finalNumber, long duration, boolean isLocalization, String spanText){
        if(textView == null || textView.getContext() == null){ return; }
        destroy(textView);

        long start_number = startNumber;
        long final_number = finalNumber;
        duration = (10000 < duration)? 10000 : (duration <= 0)? 1000 : duration;
        int changeCount = Math.max(1, (int)(duration / CHANGE_TIME_PERIOD));
        UpdateNumberCountHandlerWithSpan handler = new UpdateNumberCountHandlerWithSpan(textView, final_number, isLocalization, spanText);
        Thread thread = new UpdateNumberCountThread(handler, changeCount, start_number, final_number);
        textView.setTag(TAG_KEY, thread);
        thread.start();
    }


    /**
     * Blanks the text even when no animation is running. Nulling HANDLER stops the thread posting
     * further messages, interrupt cuts short its current sleep after which it keeps looping
     * without sending, and clearing the tag makes already queued messages fail isOwner.
     */
    public void destroy(TextView textView){
        if(textView == null){ return; }
        textView.setText("");
        Object tag = textView.getTag(TAG_KEY);
        if(!(tag instanceof UpdateNumberCountThread)){ return; }
        UpdateNumberCountThread t = (UpdateNumberCountThread) tag;
        t.HANDLER = null;
        t.interrupt();
        textView.setTag(TAG_KEY, null);
        textView.setText("");
        LOG.e("destroy");
    }

    private boolean isOwner(TextView textView, Handler handler){
        Object tag = textView.getTag(TAG_KEY);
        // True only while the view's tag is a thread of this enum whose HANDLER is the given
        // handler; after destroy, completion or a restart it is false.
        return tag instanceof UpdateNumberCountThread && ((UpdateNumberCountThread) tag).HANDLER == handler;
    }

  /*****************************************
   * sub
   */
    @SuppressLint("HandlerLeak")
    private class UpdateNumberCountHandlerWithSpan extends Handler {
        private final TextView TEXTVIEW;
        private final long FINAL_NUMBER;
        private final boolean IS_LOCALIZATION;
        private final String SPAN_TEXT;

        private UpdateNumberCountHandlerWithSpan(TextView textView, long finalNumber, boolean isLocalization, String spanText){
            this.TEXTVIEW = textView;
            this.FINAL_NUMBER = finalNumber;
            this.IS_LOCALIZATION = isLocalization;
            this.SPAN_TEXT = spanText;
        }

        @Override
        public void handleMessage(Message msg){
            // msg.obj is a boxed Long; a tag that is not this run's thread means this run was
            // destroyed, finished or replaced.
            if(msg == null || msg.obj == null || TEXTVIEW == null || TEXTVIEW.getContext() == null || !isOwner(TEXTVIEW, this)) { return; }
            // The template is copied from SPAN_TEXT for each message, so "_value_" is still
            // present to replace every time.
            if(SPAN_TEXT != null && !"".equals(SPAN_TEXT)){
                String strText = SPAN_TEXT;
                if(IS_LOCALIZATION){
                    // LocalizeNumber.withFormat gives the localized text; otherwise plain digits,
                    // so 1234 becomes "1234".
                    strText = strText.replace("_value_", LocalizeNumber.withFormat((long)msg.obj));
                }else{
                    strText = strText.replace("_value_", String.valueOf(((long)msg.obj)));
                }
                Spannabler.instance.set(TEXTVIEW, strText);

                // what == 1 marks the final message: the exact final number overwrites the step
                // text and the tag is cleared, so the view no longer counts as animating.
                if(1 == msg.what){
                    if(IS_LOCALIZATION){
                        strText = SPAN_TEXT.replace("_value_", LocalizeNumber.withFormat(this.FINAL_NUMBER));
                    }else{
                        strText = SPAN_TEXT.replace("_value_", String.valueOf(this.FINAL_NUMBER));
                    }
                    Spannabler.instance.set(TEXTVIEW, strText);
                    TEXTVIEW.setTag(TAG_KEY, null);
                }
            }else{
                // Without a template the value is set directly as the view's text.
                if(IS_LOCALIZATION){
                    TEXTVIEW.setText(LocalizeNumber.withFormat((long)msg.obj));
                }else{
                    TEXTVIEW.setText(String.valueOf(((long)msg.obj)));
                }

                if(1 == msg.what){
                   if(IS_LOCALIZATION){
                       TEXTVIEW.setText(LocalizeNumber.withFormat(this.FINAL_NUMBER));
                   }else{
                       TEXTVIEW.setText(String.valueOf(this.FINAL_NUMBER));
                   }
                   TEXTVIEW.setTag(TAG_KEY, null);
                }
            }

        }
    }


    /**
     * Plain-text variant of the span handler, with the same ownership check and final-message
     * handling.
     */
    @SuppressLint("HandlerLeak")
    private class UpdateNumberCountHandler extends Handler {
        private final TextView TEXTVIEW;
        private final long FINAL_NUMBER;
        private final boolean IS_LOCALIZATION;

        private UpdateNumberCountHandler(TextView textView, long finalNumber, boolean isLocalization){
            this.TEXTVIEW = textView;
            this.FINAL_NUMBER = finalNumber;
            this.IS_LOCALIZATION = isLocalization;
        }

        @Override
        public void handleMessage(Message msg){
            if(msg == null || msg.obj == null || TEXTVIEW == null || TEXTVIEW.getContext() == null || !isOwner(TEXTVIEW, this)) { return; }

            if(IS_LOCALIZATION){
                TEXTVIEW.setText(LocalizeNumber.withFormat((long)msg.obj));
            }else{
                TEXTVIEW.setText(String.valueOf(((long)msg.obj)));
            }

            if(1 == msg.what){
                if(IS_LOCALIZATION){
                    TEXTVIEW.setText(LocalizeNumber.withFormat(this.FINAL_NUMBER));
                }else{
                    TEXTVIEW.setText(String.valueOf(this.FINAL_NUMBER));
                }
                TEXTVIEW.setTag(TAG_KEY, null);
            }

        }
    }

    /**
     * Produces CHANGE_COUNT intermediate values and then the final one, each after a
     * CHANGE_TIME_PERIOD sleep; HANDLER is package-visible and not final so destroy can null it.
     */
    private class UpdateNumberCountThread extends Thread {
        private final int CHANGE_COUNT;
        private final long START_NUMBER;
        private final long FINAL_NUMBER;
        Handler HANDLER;
        private Message message;

        private UpdateNumberCountThread(Handler handler , int changeCount, long startNumber, long finalNumber){
            this.HANDLER = handler;
            this.CHANGE_COUNT = changeCount;
            this.START_NUMBER = startNumber;
            this.FINAL_NUMBER = finalNumber;
        }

        @Override
        public void run() {
            // Integer division drops the remainder, which the final message makes up: 0 to 1000 in
            // 40 steps gives margin 25, while 0 to 10 gives margin 0, so every step shows 0 until
            // the final 10.
            long margin = (FINAL_NUMBER - START_NUMBER) / CHANGE_COUNT;
            try{
                for(int i= 0; i < CHANGE_COUNT; i++){
                    // random jitter around each step; none when the step is too small
                    int jitter = Math.abs((int)(margin / 2));
                    // Step i lands at START + margin * (i + 1), shifted by up to jitter - 1 either
                    // way; with margin 25 and jitter 12, step 0 shows 25 plus or minus 0 to 11.
                    long product_margin = START_NUMBER + (margin * (i + 1)) + ((jitter > 0)? ((RANDOM.nextBoolean())? 1 : -1) * RANDOM.nextInt(jitter) : 0);
                    sendMessage(product_margin, 0);
                }
            }catch (Exception e){
                LOG.e(e);
            }
            // Sent after the loop, also when the loop threw, so the view ends on the exact final
            // number.
            sendMessage(FINAL_NUMBER, 1);
        }


        private void sendMessage(long finalNumber, int what){
            try{
                // An interrupt during this sleep skips this message: the InterruptedException is
                // logged and nothing is sent.
                Thread.sleep(CHANGE_TIME_PERIOD);
                if(HANDLER != null){
                    message = new Message();
                    message.what = what;
                    message.obj = finalNumber;
                    HANDLER.sendMessage(message);
                }
            }catch (InterruptedException ire){
                LOG.e(ire);
            } catch (Exception e){
                LOG.e(e);
                if(HANDLER != null){
                    message = new Message();
                    message.what = 1;
                    message.obj = FINAL_NUMBER;
                    HANDLER.sendMessage(message);
                }
            }

        }
    }

}
