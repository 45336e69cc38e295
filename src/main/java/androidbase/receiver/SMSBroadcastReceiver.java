/*
 * Receives incoming SMS broadcasts and passes the message text to listeners that callers register
 * under string keys in a static map. setSmsReceive creates the map on first use and replaces any
 * listener already stored under the same key. removeSmsReceive drops one listener by key.
 * onReceive does nothing until at least one listener is registered, and it ignores any other
 * action or a broadcast without extras or PDUs.
 */
package androidbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import androidbase.log.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信广播接收者
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
    private static Map<String,SmsEvent> smsEvent_listenerMap = null;

    public interface SmsEvent{
        void onReceive(String msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(smsEvent_listenerMap == null || smsEvent_listenerMap.keySet().size() <= 0){
            return;
        }
        else if (!"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            return;
        }
        else if (intent.getExtras() == null)
            return;

        // Each PDU is one part of the message; all parts are decoded and their bodies joined in
        // order, so a multipart SMS reaches the listeners as one string.
        Object[] objects = (Object[]) intent.getExtras().get("pdus");
        if (objects == null)
            return;

        SmsMessage[] messages = new SmsMessage[objects.length];
        for (int i = 0; i < objects.length; i++) {
            messages[i] = SmsMessage.createFromPdu((byte[]) objects[i]);
        }
        StringBuilder sb = new StringBuilder();
        for (SmsMessage message : messages) {
            sb.append(message.getMessageBody());
        }

        // The try wraps the whole loop, so an exception from one listener is logged and the
        // listeners after it are not called for this message.
        try {
            for(SmsEvent smsEvent : smsEvent_listenerMap.values()){
                smsEvent.onReceive(sb.toString());
            }
        }catch (Exception e){
            LOG.e(e);
        }

    }

    public static void setSmsReceive(String key,SmsEvent smsEvent){
        if(key == null)return;
        if(smsEvent == null)return;
        if(smsEvent_listenerMap == null){
            smsEvent_listenerMap = new HashMap<>();
        }
        smsEvent_listenerMap.put(key,smsEvent);
    }

    public static void removeSmsReceive(String key){
        if(key == null)return;
        if(smsEvent_listenerMap == null)return;
        smsEvent_listenerMap.remove(key);
    }
}
