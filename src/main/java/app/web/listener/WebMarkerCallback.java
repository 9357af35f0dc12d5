package app.web.listener;

public interface WebMarkerCallback {
}
