/*
 * Animates a TextView toward a target number given as a string, with optional digit grouping, by
 * flashing random-looking intermediate values. A background thread splits start and target into
 * integer and decimal parts, accounts for a trailing E- exponent in the decimal part, and uses
 * BigInteger so long digit strings work; each step is handed to a Handler that formats it with
 * NumberPattern and sets it on the view. The final message sets the target string unchanged and
 * clears the view's tag. The tag under TAG_KEY holds the running thread and handlers write only
 * while they belong to it; start must be called on a thread with a Looper.
 */
package androidbase.animator;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidbase.log.LOG;
import androidbase.pattern.NumberPattern;

import com.sv.svl.l.R;

import java.math.BigInteger;
import java.util.Random;

public enum NumberAnimator {
  instance;

  /**
   * Sleep before each message; the default 150 ms duration gives 3 steps plus the final send.
   */
  public static final long CHANGE_TIME_PERIOD = 50;
  public final static long DFT_DURATION = 150;
  /**
   * Same resource id as LocalizeNumberAnimator.TAG_KEY, so both animators use one tag slot on a
   * view.
   */
  public final static int TAG_KEY = R.string.tag_key_animator_number_animator;
  public static Random RANDOM = new Random();

    /*****************************************
     * pattern string
     */
    public void startWithDftPattern(TextView textView, String finalNumber){
        // The startWithDftPattern overloads pass position 3 and "," to NumberPattern; the plain
        // start overloads pass 0 and an empty pattern.
        start(textView, "0", finalNumber, DFT_DURATION, 3, ",");
    }

    public void startWithDftPattern(TextView textView, String startNumber, String finalNumber){
        start(textView, startNumber, finalNumber, DFT_DURATION, 3, ",");
    }

    public void startWithDftPattern(TextView textView, String startNumber, String finalNumber, long duration){
        start(textView, startNumber, finalNumber, duration, 3, ",");
    }

    public void startWithDftPattern(TextView textView, String finalNumber, long duration){
        start(textView, "0", finalNumber, duration, 3, ",");
    }



    public void start(TextView textView, String startNumber, String finalNumber){
        start(textView, startNumber, finalNumber, DFT_DURATION, 0, "");
    }

    public void start(TextView textView, String finalNumber){
        start(textView, "0", finalNumber, DFT_DURATION, 0, "");
    }

    public void start(TextView textView, String finalNumber, int pattern_position, String pattern_pattern){
        start(textView, "0", finalNumber, DFT_DURATION, pattern_position, pattern_pattern);
    }


    public void start(TextView textView, String finalNumber, long duration){
        start(textView, "0", finalNumber, duration, 0, "");
    }

    public void start(TextView textView, String finalNumber, long duration, int pattern_position, String pattern_pattern){
        start(textView, "0", finalNumber, duration, pattern_position, pattern_pattern);
    }


  public void start(TextView textView, String startNumber, String finalNumber, long duration, int pattern_position, String pattern_pattern){
      // A null view or target does nothing; an empty target only clears the text and leaves any
      // running animation and its tag as they are.
      if(textView == null || textView.getContext() == null || finalNumber == null){ return; }
      if("".equals(finalNumber)){
        textView.setText("");
        return;
      }

      // Interrupting the old thread only cuts its current sleep; it keeps running, but clearing
      // and then replacing the tag makes its handler fail isOwner.
      if(textView.getTag(TAG_KEY) != null){
        ((Thread) textView.getTag(TAG_KEY)).interrupt();
        textView.setTag(TAG_KEY, null);
      }
      // Durations are clamped to 10000 ms and non-positive ones become 1000; the default 150 / 50
      // gives 3 changes.
      duration = (10000 < duration)? 10000 : (duration <= 0)? 1000 : duration;
      long tmp = duration / CHANGE_TIME_PERIOD;
      int changeCount = (0 <= tmp)? ((int)tmp) : 1;
      UpdateNumberCountHandler handler = new UpdateNumberCountHandler(textView, finalNumber, pattern_position, pattern_pattern);
      Thread thread = new UpdateNumberCountThread(handler, changeCount, startNumber, finalNumber);
      textView.setTag(TAG_KEY, thread);
      thread.start();
  }

  /**
   * True only while the tag is a thread of this enum built with the given handler.
   */
  private boolean isOwner(TextView textView, Handler handler){
    Object tag = textView.getTag(TAG_KEY);
    return tag instanceof UpdateNumberCountThread && ((UpdateNumberCountThread) tag).HANDLER == handler;
  }

  /*****************************************
   * sub
   */
  private class UpdateNumberCountHandler extends Handler {
    private final TextView TEXTVIEW;
    private final String FINAL_NUMBER;
    private final int PATTERN_POSITION;
    private final String PATTERN_STRING;

    private UpdateNumberCountHandler(TextView textView, String finalNumber, int pattern_position, String pattern_pattern){
      this.TEXTVIEW = textView;
      this.FINAL_NUMBER = finalNumber;
      this.PATTERN_POSITION = pattern_position;
      this.PATTERN_STRING = pattern_pattern;
    }

    @Override
    public void handleMessage(Message msg){
      // A tag that is not this run's thread means this run was finished or replaced by a newer one.
      if(msg == null || msg.obj == null || TEXTVIEW == null || TEXTVIEW.getContext() == null || FINAL_NUMBER == null || !isOwner(TEXTVIEW, this)) { return; }
      // Intermediate values are formatted by NumberPattern with the pattern string and position
      // given to start.
      String str = NumberPattern.getPatternedNumber((String)msg.obj, PATTERN_STRING, PATTERN_POSITION);
      TEXTVIEW.setText(str);

      if(1 == msg.what){
        // The final text is the target string as passed in, without NumberPattern formatting.
        TEXTVIEW.setText(FINAL_NUMBER);
        TEXTVIEW.setTag(TAG_KEY, null);
      }
    }
  }

  /**
   * Holds the start and target strings; run does all parsing, so a malformed number only surfaces
   * on the background thread.
   */
  private class UpdateNumberCountThread extends Thread {
    private final int CHANGE_COUNT;
    private final String START_NUMBER;
    private final String FINAL_NUMBER;
    private final BigInteger BIG_INTEGER_CHANGE_COUNT;
    private final Handler HANDLER;
    private Message message;

    private UpdateNumberCountThread(Handler handler , int changeCount, String startNumber, String finalNumber){
      this.HANDLER = handler;
      this.CHANGE_COUNT = changeCount;
      this.START_NUMBER = startNumber;
      this.FINAL_NUMBER = finalNumber;
      // CHANGE_COUNT as a BigInteger, the divisor for the integer step.
      this.BIG_INTEGER_CHANGE_COUNT = new BigInteger(String.valueOf(CHANGE_COUNT));
    }

    @Override
    public void run() {
      try{
        //initing
        String start_number_int = "";
        String start_number_decimal = "";
        // Split at the dot: "12.50" gives integer "12" and decimal "50"; the decimal part is
        // upper-cased so a lower-case "e-" also matches "E-" below.
        if(START_NUMBER.contains(".")){
            start_number_int = START_NUMBER.split("\\.")[0];
            start_number_decimal = START_NUMBER.split("\\.")[1].toUpperCase();
        }else{
            start_number_int = START_NUMBER;
            start_number_decimal = "";
        }

        String final_number_int = "";
        String final_number_decimal = "";
        if(FINAL_NUMBER.contains(".")){
            final_number_int = FINAL_NUMBER.split("\\.")[0];
            final_number_decimal = FINAL_NUMBER.split("\\.")[1].toUpperCase();
        }else{
            final_number_int = FINAL_NUMBER;
            final_number_decimal = "";
        }

        int final_number_decimal_length = 0;
        if(!"".equals(final_number_decimal)){
            // With a negative exponent the length counts digits after the point once written out:
            // "5.12E-2" gives decimal "12E-2", so 2 + 2 = 4 digits, as in 0.0512. An unparsable
            // exponent falls back to the raw length.
            if(final_number_decimal.contains("E-")){
                try{
                    String[] split = final_number_decimal.split("E-");
                    int digit_length = split[0].length();
                    int len = Integer.parseInt(split[1]);
                    final_number_decimal_length = digit_length + len;  //5.12E-2
                }catch (Exception e){
                    final_number_decimal_length = final_number_decimal.length();
                }
            }else{
                final_number_decimal_length = final_number_decimal.length();
            }
        }

        int start_number_decimal_length = 0;
        // Same rule for the start value.
        if(!"".equals(start_number_decimal)){
            if(start_number_decimal.contains("E-")){
                try{
                    String[] split = start_number_decimal.split("E-");
                    int digit_length = split[0].length();
                    int len = Integer.parseInt(split[1]);
                    start_number_decimal_length = digit_length + len;  //5.12E-2
                }catch (Exception e){
                    start_number_decimal_length = start_number_decimal.length();
                }
            }else{
                start_number_decimal_length = start_number_decimal.length();
            }
        }

        // Commas are stripped from the integer parts so grouped input such as "1,234" parses; a
        // non-numeric part throws here, skipping the steps and going straight to the final
        // message.
        start_number_int = start_number_int.replaceAll(",","");
        final_number_int = final_number_int.replaceAll(",","");
        final BigInteger bi_start_number_int = new BigInteger(start_number_int);
        final BigInteger bi_final_number_int = new BigInteger(final_number_int);

        BigInteger big_integer_start_number = bi_start_number_int;
        // Whole-number step per change; the remainder of the division is dropped.
        final BigInteger BIG_INTEGER_MARGIN = bi_final_number_int.subtract(big_integer_start_number).divide(BIG_INTEGER_CHANGE_COUNT);

        //processing
        for(int i= 0; i < CHANGE_COUNT; i++){
          // The shown integer is not start + margin * (i + 1): it is the start plus a random
          // number with one digit fewer than that offset, each digit 0 to 8 from nextInt(9). With
          // margin 250 at i = 0, "250" has 3 digits, so 2 random digits such as "47" show start +
          // 47.
          String str_which_count = BIG_INTEGER_MARGIN.multiply(new BigInteger(String.valueOf(i + 1))).toString();
          int randomIntDigit_inform = str_which_count.length();
          randomIntDigit_inform = (1 > randomIntDigit_inform)? 1 : randomIntDigit_inform - 1;

          String randomIntStr = "";
          for(int j = 0; j < randomIntDigit_inform; j ++){
            randomIntStr = randomIntStr + (RANDOM.nextInt(9) * 1);
          }
          // A one-digit offset yields no random digits, so "0" is added and the start value is
          // shown.
          randomIntStr = ("".equals(randomIntStr))? "0" : randomIntStr;
          String product_int_margin_string = big_integer_start_number.add(new BigInteger(randomIntStr)).toString();
          String product_margin = product_int_margin_string;

            // A decimal part is appended when either value has one; its digit count grows with i
            // from the difference in decimal lengths, at least 1. Start "0", target "3.14159", 3
            // changes: 5*1/3 = 1, 5*2/3 = 3, 5*3/3 = 5 digits.
            if(!(start_number_decimal_length == 0 && final_number_decimal_length == 0)){
                int randomDecimal_inform = ((Math.abs(final_number_decimal_length - start_number_decimal_length)) * (i + 1)) / CHANGE_COUNT;
                randomDecimal_inform = (1 <= randomDecimal_inform)? randomDecimal_inform : 1;

                String randomLongStr = "";
                for(int j = 0; j < randomDecimal_inform; j ++){
                    randomLongStr = randomLongStr + (RANDOM.nextInt(9) * 1);
                }
                randomLongStr = ("".equals(randomLongStr))? "0" : randomLongStr;
                product_margin = product_margin + "." + randomLongStr;
            }
          sendMessage(product_margin, 0);
        }
      }catch (Exception e){
        LOG.e(e);
      }
      // Sent after the loop, also when parsing or stepping threw.
      sendMessage(FINAL_NUMBER, 1);
    }


    private void sendMessage(String finalNumber, int what){
      try{
        // An interrupt during this sleep drops this message without logging; the loop then
        // continues with the next step.
        Thread.sleep(CHANGE_TIME_PERIOD);
        if(HANDLER != null){
          message = new Message();
          message.what = what;
          message.obj = finalNumber;
          HANDLER.sendMessage(message);
        }
      }catch (InterruptedException ire){
      } catch (Exception e){
        LOG.e(e);
        // Any other failure sends the target with what == 1, ending the animation early.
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
