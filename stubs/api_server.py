# Stand-in for the organisation's API server (Mctel-<org>_API/*.php) used by the dialer app in manual runs.
# Standard library only; data from data.json beside this file. Usage: python3 stubs/api_server.py [port]
import json, os, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))
KEYS = ("serverid", "dialid", "name", "telnumber", "comments", "info1", "info2", "info3")
given, lock = set(), threading.Lock()


def getcontacts(b):
    camp, out = b.get("campaign"), []
    try:
        n = int(b.get("count", 1))
    except (TypeError, ValueError):
        n = 1
    with lock:
        for row in DATA["leads"].get(camp, []):
            if len(out) >= n:
                break
            if (camp, row[0]) not in given:
                given.add((camp, row[0]))
                lead = dict(zip(KEYS, row))
                lead["campaign"] = camp
                out.append(lead)
    return out


def upload(name):
    def f(b):
        print(name, json.dumps(b), flush=True)
        return [{"result": "ok"}]
    return f


ROUTES = {
    "getcontacts": getcontacts,
    "uploadcontacts": upload("uploadcontacts"),
    "uploaduserstatus": upload("uploaduserstatus"),
    "getmessages": lambda b: DATA["messages"],
    "getcampaigns": lambda b: DATA["campaigns"],
    "getdispos": lambda b: DATA["dispos"],
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        name = self.path.split("?")[0].rstrip("/").rsplit("/", 1)[-1]
        fn = ROUTES.get(name[:-4]) if name.endswith(".php") else None
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if not fn:
            return self.send_error(404)
        try:
            body = json.loads(raw)
            assert isinstance(body, dict)
        except (ValueError, AssertionError):
            return self.send_error(400, "body is not a JSON object")
        out = json.dumps({"result": fn(body)}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    print("api_server listening on 0.0.0.0:%d" % port, flush=True)
    ThreadingHTTPServer(("0.0.0.0", port), Handler).serve_forever()
