/*
 * Stand-in for the device's OpenGL ES 1.0, for the host's part in tests and in the start on the
 * host: every GL10 call is accepted and counted by name, glGenTextures hands out new ids, and the
 * rest draw nothing and return zero.
 */
package host;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;

public class HostGL {
    public final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();
    private int nextTextureId = 1;

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> {
                calls.merge(method.getName(), 1, Integer::sum);
                if (method.getName().equals("glGenTextures")) {
                    int[] ids = (int[]) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++)
                        ids[(Integer) args[2] + i] = nextTextureId++;
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class)
                    return false;
                if (type == int.class)
                    return 0;
                if (type == String.class)
                    return "";
                return null;
            });

    public int count(String call) {
        return calls.getOrDefault(call, 0);
    }
}
