// Stand-in for the picture hosts (POI photos, avatars, adverts: any *.png / *.jpg path): every picture is
// stubs/loopback/data/photo.png; a path containing "missing" answers 404.
package loopback;

import java.io.File;
import java.nio.file.Files;

class ImageService implements Services.Handler {
	@Override
	public Resp handle(Req r) throws Exception {
		if (r.path.contains("missing")) {
			return Resp.text(404, "no such picture");
		}
		return new Resp(200, "image/png", Files.readAllBytes(new File(DataService.ROOT, "photo.png").toPath()));
	}
}
