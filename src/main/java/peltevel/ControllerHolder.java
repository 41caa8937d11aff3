package peltevel;

public final class ControllerHolder {

    private static PayController controller;

    public static PayController getController() {
        if (controller == null) {
            controller = new PayController();
        }
        return controller;
    }
}
