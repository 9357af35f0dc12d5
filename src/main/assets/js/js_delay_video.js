(function () {
    setTimeout(function () {
        var found = [];
        var seen = {};
        var videos = document.getElementsByTagName("video");
        for (var i = 0; i < videos.length; i++) {
            var video = videos[i];
            var src = video.currentSrc || video.src;
            if (!src) {
                var sources = video.getElementsByTagName("source");
                if (sources.length > 0) {
                    src = sources[0].src;
                }
            }
            if (src && src.indexOf("http") === 0 && !seen[src]) {
                seen[src] = true;
                found.push({url: src, quality: "", imageUrl: video.poster || "", title: document.title});
            }
        }
        if (found.length > 0 && typeof phoenix !== "undefined") {
            phoenix.OnVideoFound(JSON.stringify(found));
        }
    }, 1000);
})();
