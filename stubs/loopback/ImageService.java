// Stand-in for the picture hosts (the POI photos of pois.tsv: *.png / *.jpg paths): a path answers with the picture
// stored for it under stubs/loopback/data/ at that path (http://img.example/poi/BJ002_1.jpg is data/poi/BJ002_1.jpg);
// a path with no picture answers 404.
package loopback;

import java.io.File;
import java.nio.file.Files;

class ImageService implements Services.Handler {
	@Override
	public Resp handle(Req r) throws Exception {
		File f = new File(DataService.ROOT, r.path);
		if (!f.isFile()) {
			return Resp.text(404, "no such picture");
		}
		return new Resp(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
	}
}
