// Called by VelvanorWebView once an image of the page has been downloaded: shows the local copy.
function resetImage(id, path) {
    var img = document.getElementById(id);
    if (img) {
        img.src = path;
    }
}
