// Stand-in host's Mixin agent: applies the Mixin configs named in every neoforge.mods.toml, as NeoForge does.
package standin.host;

import java.io.*;
import java.lang.instrument.*;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.regex.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;
import standin.mixin.StandInMixinService;

public final class MixinAgent {
    /**
     * Unlike NeoForge's TOML parser, this takes at most one double-quoted config from each
     * [[mixins]] block, and misses it when a '[' comes before it in that block.
     */
    private static final Pattern CONFIG = Pattern.compile("\\[\\[mixins]][^\\[]*?\\bconfig\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern SKIPPED = Pattern.compile("(javax?|jdk|sun|com/sun|org/(spongepowered|objectweb))/.*");

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        IMixinTransformer transformer;
        PrintStream out = System.out;
        System.setOut(System.err); // Mixin's banner would corrupt the stdout channel of test runners.
        try {
            System.setProperty("mixin.service", StandInMixinService.class.getName());
            MixinBootstrap.init();
            for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Matcher config = CONFIG.matcher(new String(in.readAllBytes()));
                    while (config.find()) {
                        Mixins.addConfiguration(config.group(1));
                    }
                }
            }
            var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        } finally {
            System.setOut(out);
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (loader == null || className == null || SKIPPED.matcher(className).matches()) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable e) {
                    // The JVM swallows exceptions thrown here, so a failed mixin stops the run loudly instead.
                    new Error("Mixin transformation of " + className + " failed", e).printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
