/*
 * Reports whether Iris is installed and whether a shader pack is active. The second check uses
 * reflection on Iris's public API class, so no Iris class is referenced directly. Both Method
 * handles are looked up once under a lock and then cached. Any failure makes isShaderPackInUse
 * answer true and log a single warning.
 */
package fr.selretia.materialmaps.compat;

import fr.selretia.materialmaps.MaterialMaps;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.api.FabricLoader;

import org.apache.logging.log4j.Logger;

public final class IrisPresence {
    private static final String IRIS_MOD_ID = "iris";
    /**
     * Flipped once by compareAndSet, so the detection warning is logged at most once per run no
     * matter how many calls fail.
     */
    private static final AtomicBoolean DETECTION_WARNING_LOGGED = new AtomicBoolean();
    private static volatile Method getInstanceMethod;
    private static volatile Method isShaderPackInUseMethod;

    private IrisPresence() {
    }

    public static boolean isLoaded() {
        return FabricLoader.getInstance().isModLoaded(IRIS_MOD_ID);
    }

    public static void logStatus(Logger logger) {
        logger.info("Iris diagnostics: {}.", isLoaded() ? "present" : "absent");
    }

    public static boolean isShaderPackInUse() {
        if (!isLoaded()) {
            return false;
        }

        try {
            initializeShaderPackDetection();
            Object irisApi = getInstanceMethod.invoke(null);
            // Boolean.TRUE.equals turns a null or non-Boolean result into false instead of
            // throwing.
            return Boolean.TRUE.equals(isShaderPackInUseMethod.invoke(irisApi));
        } catch (ReflectiveOperationException | LinkageError exception) {
            if (DETECTION_WARNING_LOGGED.compareAndSet(false, true)) {
                MaterialMaps.LOGGER.warn(
                    "MaterialMaps could not determine whether an Iris shader pack is active. The Sodium material backend will remain disabled for compatibility.",
                    exception
                );
            }
            // Fail closed if Iris's API cannot be reached or reports an error.
            return true;
        }
    }

    private static synchronized void initializeShaderPackDetection() throws ReflectiveOperationException {
        // The lookup is skipped only when both handles are set. If the second getMethod threw
        // after the first succeeded, the next call repeats the whole lookup.
        if (getInstanceMethod != null && isShaderPackInUseMethod != null) {
            return;
        }

        Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
        getInstanceMethod = irisApiClass.getMethod("getInstance");
        isShaderPackInUseMethod = irisApiClass.getMethod("isShaderPackInUse");
    }
}
