/*
 * Keeps registered features in a map keyed by name and changes their state on request. register
 * builds an instance reflectively, calls setup with the app provider and a shared no-op state
 * object, and stores the instance under its own name. Every map access happens inside
 * synchronized(features). The public methods call one another while holding that lock, which works
 * because Java monitors are reentrant. getFeature returns only enabled features, while findFeature
 * returns any registered one.
 */
package app.core;

import com.evvania.kmsshared.KMSLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeatureManagerImpl implements FeatureManager {
	/**
	 * Delta table read by decodeString. Some entries are also passed directly as its arguments.
	 */
	private static final byte[] password = {2, -126, 95, 127, -31, -8, 15, -6, 6, 70, -85, 4, 78, -70, -10, 12, -2, -11,
            6, 68, -81, 3, -10, 13, -3, -6, 77, -88, 14, -2, 5, -6, 71, -88, 21, -19, 82, -79, -2, -6, 83, -66, -4, -1,
            -2, 0, 55, 11, -78, 11, -25, 88, -67, -4, 68, -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -70, -14, -1, 2,
            -4, 55, 25, -34, -18, 16, -8, -4, -2, 10, -14, 81, -70, -14, -1, 2, -4, 55, 25, -81, 3, -10, 13, -3, -6, 77,
            -78, -9, 1, -2, 83, -67, -4, 68, -69, -6, -11, 17, -2, -11, 6, 0, 67, -66, -6, -15, 14, -14, 81, -68, 1,
            -12, -1, 75, -69, -6, -11, 17, -2, -11, 6, 60, -2, 7, -34, -18, 16, -8, -4, -2, 10, -14, 81, -70, -14, -1,
            2, -4, 55, 25, -81, 3, -10, 13, -3, -6, 77, -78, -9, 1, -2, 83, -67, -4, 68, -70, -10, 12, -2, -11, 6, 0,
            67, -66, -6, -15, 14, -14, 81, -68, 1, -12, -1, 75, -70, -10, 12, -2, -11, 6, 60, -2, 7};
	private static int PASSWORD_SEED = 79;

	// Decodes an obfuscated string from the byte table.
	private static String decodeString(int count, int seed, int start) {
		// Reading starts at index 134 - start, and the first byte is seed*16+68. Each later byte
		// is the previous one minus source[index] minus 1. So byte k equals the first byte, minus
		// k, minus the sum of the k entries read before it.
		int index = 134 - start;
		int value = seed * 16 + 68;
		int pos = -1;
		// The length is 70 - count*2, so a count of 5 gives 60 bytes. count must stay below 35: a
		// count of 35 gives an empty array whose first store throws, and larger counts throw
		// NegativeArraySizeException.
		int length = 70 - count * 2;
		byte[] source = password;
		byte[] result = new byte[length];
		int last = length - 1;
		if (source == null) {
			value = last + -value - 1;
			index++;
		}
		while (true) {
			pos++;
			result[pos] = (byte) value;
			if (pos == last) {
				return new String(result, 0);
			}
			value = value + -source[index] - 1;
			index++;
		}
	}
	
	/**
	 * The simple class name, used as the log tag for reflection failures and for unknown-name
	 * messages.
	 */
	private static final String TAG = FeatureManagerImpl.class.getSimpleName();
	
	/**
	 * HashMap keyed by getName(), so registering a second feature with the same name replaces the
	 * first. The map also serves as the lock for every method here.
	 */
	private final Map<String, Feature> features = new HashMap<>();
    /**
     * The same no-op state object is handed to every feature in setup.
     */
    private final ComponentState noOpListener = new NoOpListener();
    private final ApplicationProvider2 appProvider;
	
	public FeatureManagerImpl(ApplicationProvider2 cp) {
		this.appProvider = cp;
    }
	
	@Override
	public boolean register(Class<? extends Feature> cls) {
		synchronized (features) {
			boolean result = instantiate(cls);
			return result;
		}
	}
	
	private boolean instantiate(Class<?> cls) {
        boolean result = false;
        try {
            // newInstance needs an accessible no-argument constructor. AbstractFeature has only a
            // protected String constructor, so each subclass must declare its own. A class that is
            // not a Feature is still instantiated and then dropped, and the method returns false.
            Object instance = cls.newInstance();
            if (instance instanceof Feature) {                
                Feature feature = (Feature) instance;
                feature.setup(this.appProvider, this.noOpListener);
                this.features.put(feature.getName(), feature);
                result = true;
            }
        } catch (InstantiationException ex) {
            // Both reflection failures are logged and turned into a false result instead of
            // reaching register's caller.
            KMSLog.logThrowable(TAG, ex.getMessage(), ex);
        } catch (IllegalAccessException ex2) {
            KMSLog.logThrowable(TAG, ex2.getMessage(), ex2);
        }        
        return result;
    }

    /**
     * Returns a registered feature whether it is enabled or not. Because of the unchecked cast, a
     * wrong P shows up as a ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <P extends Named> P findFeature(String name) {
        synchronized (features) {
            return (P) features.get(name);
        }
    }
    
	@Override
	public <P extends Named> P getFeature(String name) {
		synchronized (features) {
			P feature = findFeature(name);
            // A disabled feature gives null just like an unknown name, so callers cannot tell the
            // two cases apart.
            if (feature == null || !((Feature)feature).isEnabled()) {
                return null;
            }
            return feature;
        }
    }
    
	@Override
	public boolean enable(String name) {
			boolean result = false;
	        synchronized(this.features) {
	        	Feature feature = (Feature) findFeature(name);
	            if(feature != null) {
	                // Enabling a feature that is already enabled does nothing, returns false and
	                // logs nothing.
	                if(!feature.isEnabled()) {
	                	feature.enable(this.appProvider);
		                // The assertion message is built only when assertions are enabled and the
		                // check fails.
		                assert feature.isEnabled() : decodeString(password[30], password[45], password[45]).intern();
		                result = true;
	                }
	            } else {	                
                	// An unknown name is logged as a decoded prefix followed by the name, and the
                	// result stays false.
                	String decodeString = decodeString(password[45], password[57], 130).intern();
	            	KMSLog.logMessage(TAG, decodeString + name);	                
	            }	                        
	        }
	        
	        return result;
	}
    
	@Override
	public boolean disable(String name) {
			boolean result = false;
	        synchronized(this.features) {	            
	        	Feature feature = (Feature) findFeature(name);
	            // An unknown name and an already disabled feature both give false without logging.
	            if(feature != null && feature.isEnabled()) {
	            	feature.disable(this.appProvider);
		            assert !feature.isEnabled() : decodeString(password[11], password[45], password[45] | 61).intern();
		            result = true;
	            }	               
	        }
	        
	        return result;
	}
    
	@Override
	public boolean disableAll() {
		boolean result = false;
        // Returns true if at least one feature changed; the loop holds the lock and each disable
        // call re-enters it.
        synchronized (this.features) {
            // disable changes only feature state, never the map, so this key iterator stays valid
            // for the whole loop.
            Iterator<String> it = this.features.keySet().iterator();
            while(it.hasNext()) {
            	if(disable(it.next())) {
            		result = true;
                }
            }
        }
        
        return result;
	}	
}
