package app.web.listener;

public interface WebStubCallback {
}
