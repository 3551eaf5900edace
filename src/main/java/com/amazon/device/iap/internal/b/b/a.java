/*
 * Base for commands whose success reply carries an Android Intent to launch. The constructor
 * stores the SKU in `c` and also passes it to `i.a` under a decoded key. On success, the code
 * removes the Intent from the reply map. It then queues a task at the front of the FOREGROUND
 * pipeline, and that task starts the Intent from the visible Activity, or from the root Activity
 * if none is visible. The `TaskManager` and `ContextManager` are `@Resource` fields that are never
 * assigned here, and `a(SuccessResult)` and the task use them directly.
 */
package com.amazon.device.iap.internal.b.b;

import android.app.Activity;
import android.content.Intent;

import com.amazon.android.framework.context.ContextManager;
import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.task.Task;
import com.amazon.android.framework.task.TaskManager;
import com.amazon.android.framework.task.pipeline.TaskPipelineId;
import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.b.i;
import com.amazon.device.iap.internal.util.MetricsHelper;
import com.amazon.device.iap.internal.util.e;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

abstract class a extends i
{

    a(e_2 request, String version, String sku)
    {
        super(request, $(-$[59], $[6], $[5] - 1), version);
        // `c` is assigned before the inherited `a(key, value)` call, so the stored SKU is already
        // in place for it and for the task's metrics.
        this.c = sku;
        a($($[48], $[3], -$[47]), this.c);
    }

    protected boolean a(SuccessResult success)
    {
        Map map = success.getData();
        e.a(d, $(-$[12], $[5], $[5] | 41) + map);     
        
        // Without the Intent key, the method logs an error and reports false. No task is queued.
        if(!map.containsKey($($[52] - 1, $[6], $[6] << 1)))
        {
            e.b(d, $($[5], $[5], -$[37]));
            return false;
        }
        else
        {
            e.a(d, $($[19], $[52], $[10]));
            // `remove` takes the Intent out of the reply map. The unchecked cast throws out of
            // this method if the value is not an Intent, because this branch has no catch.
            final Intent intent = (Intent)map.remove($($[52] - 1, $[6], $[6] << 1));
            // The launch runs later, on the foreground pipeline, ahead of tasks already queued
            // there.
            a_4.enqueueAtFront(TaskPipelineId.FOREGROUND, new Task() {
               private static final byte $[] = {
                   '`', '0', -114, -31, 52, -20, '\003', '\f', '\005', -10, 
                   '\007', '\0', -77, 'X', -14, -2, '\n', -77, 'B', '\024', '\001', -14, 
                   '\t', '\004', '\005', -10, '\006', -6, -70, 'U', -4, -78, 'G', 
                   '\004', '\n', -12, -68, 'J', '\006', '\007', -14, '\n', '\007', -57, -25, 
                   '"', '\016', '\007', '\0', -83, 'U', -4, -78, 'G', '\004', '\n', 
                   -12, -68, 'J', '\006', '\007', -14, '\n', '\007', -83, 'X', 
                   -13, '\f', -11, -71, 'B', '\003', '\022', -10, '\016', -12, 
                   '\f', '\006', -88, 'B', '\0', -27, '\024', '\017', '\003', 
                   -8, '\t', -75, '\002', '\006', '8', '\024', -18, -1, '\023', 
                   '\0', -14, -60, '\002'
               };
               private static int $$ = 113;

               // Decodes a string stored in the byte table.
               private static String $(int lengthKey, int valueKey, int indexKey) {
                   // Builds `lengthKey * 7 + 21` characters, starting from `valueKey + 46`. Each
                   // later character adds the next table byte minus 1, starting at index `indexKey
                   // + 5`.
                   int length = lengthKey * 7 + 21;
                   int value = valueKey + 46;
                   int pos = 0;
                   int index = indexKey + 4;
                   byte source[] = $;
                   byte out[] = new byte[length];
                   int last = length - 1;
                   if(source == null) {
                      value = index + value - 1;
                   }
                   do
                   {
                       out[pos] = (byte)value;
                       if(pos == last)
                           return new String(out, 0);
                       index++;
                       pos++;
                       value = value + source[index] - 1;
                   } while(true);
               }
                        
               public void execute() {
                   
                   Activity activity;
                   try
                   {
                       // If both the visible Activity and the root Activity are null,
                       // `startActivity` throws a NullPointerException, which the catch below
                       // reports like any launch failure.
                       activity = b_4.getVisible();
                       if(activity == null)
                           activity = b_4.getRoot();
                       e.a(d, $($[88], $[94], 40).intern() + activity);    
                       activity.startActivity(intent);

                   } catch (Exception exception) {
                   
                   String sku = a.this.c();
                   // Launch failures are sent as exception metrics against the SKU from the
                   // enclosing command, then logged. They do not propagate out of `execute`.
                   MetricsHelper.submitExceptionMetrics(sku, d + $($[11], $[11], $[37]).intern(), exception);
                   e.b(d, $($[6], $[6] | 20, $[93]).intern() + exception);
                   }
               }

           });
        	// True means the Intent was found and the task was queued, not that the Activity
        	// started.
        	return true;
       }
    }
    

    @Resource
    protected TaskManager a_4;

    @Resource
    protected ContextManager b_4;
    private static final byte $[] = {
        'h', -66, 'Q', '\017', -8, '\0', '\f', -8, '\004', -21, 
        '\013', '\003', -13, -14, '\f', -11, -12, -9, '\004', '\007', 'A', -76, 
        -8, -9, '\f', -12, -9, '\005', -13, -8, '\0', '\f', -8, 
        '\004', -21, '\013', '\031', -46, '\f', -11, '!', -40, -9, '\f', -12, 
        -9, '\0', -22, '\020', '$', '\027', -8, '\002', 'A', -81, -4, -8, 
        'Q', -73, -6, -8, '\007', 'A', -76, -8, -9, '\f', -12, -9
    };
    private static int $$ = 218;
    /**
     * Used as the log tag, and as the prefix of the metrics label, both here and in the task.
     */
    private static final String d = a.class.getSimpleName();
    /**
     * Set once in the constructor, from the SKU the subclass receives.
     */
    protected final String c;

    // Decodes a string stored in the byte table.
    private static String $(int lengthKey, int valueKey, int indexKey)
    {
        // Builds `19 - lengthKey` characters, starting from `valueKey + 100`. Each later character
        // subtracts the next table byte and 3; reads begin at index `indexKey + 5`.
        int index = indexKey + 4;
        int pos = 0;
        byte source[] = $;
        int length = 19 - lengthKey;
        int value = valueKey + 100;
        byte out[] = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = index + -value - 3;
        }
        do
        {
            out[pos] = (byte)value;
            if(pos == last)
                return (new String(out, 0)).intern();
            pos++;
            index++;
            value = value + -source[index] - 3;
        } while(true);
    }

}
