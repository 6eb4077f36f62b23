package example;

import android.app.Application;

final class AlonePhone {
    private final Application app;
    private final Printer out;
    private final Options o;

    AlonePhone(Application app, Printer out, Options o) {
        this.app = app;
        this.out = out;
        this.o = o;
    }

    void run(java.util.function.LongConsumer pump) {
    }
}
