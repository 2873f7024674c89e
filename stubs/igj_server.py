#!/usr/bin/env python3
"""Stand-in for the igj sign-in service (not the real service), for development and tests.

/initCode/getInitCode.do   {appId}            -> a fresh init code with its expiry
/authCode/getAuthCode.do   {appId, initCode}  -> a fresh auth (request) code, for an init code it gave that app
/request/checkRequestCode.do {appId, requestCode, accessToken} -> a user token for a request code it gave that app
Codes are remembered until they expire. Answers are JSON in the shape of IgjResult: code 0 and data on
success, code 1 and msg otherwise.
Usage: python3 stubs/igj_server.py [port]
"""
import json
import secrets
import sys
import time
from http.server import HTTPServer, BaseHTTPRequestHandler

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8092
EXPIRES_IN = 7200
init_codes, request_codes = {}, {}  # code -> (appId, expiry time)


def issue(store, app_id):
    code = secrets.token_hex(16)
    store[code] = (app_id, time.time() + EXPIRES_IN)
    return code


def valid(store, code, app_id):
    entry = store.get(code)
    return entry is not None and entry[0] == app_id and entry[1] > time.time()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        except ValueError:
            return self.answer(1, 'invalid json')
        app_id = body.get('appId')
        if not app_id:
            return self.answer(1, 'appId required')
        if self.path == '/initCode/getInitCode.do':
            self.answer(0, 'success', {'code': issue(init_codes, app_id), 'expiresIn': EXPIRES_IN})
        elif self.path == '/authCode/getAuthCode.do':
            if not valid(init_codes, body.get('initCode'), app_id):
                return self.answer(1, 'invalid initCode')
            self.answer(0, 'success', {'code': issue(request_codes, app_id), 'expiresIn': EXPIRES_IN})
        elif self.path == '/request/checkRequestCode.do':
            if not valid(request_codes, body.get('requestCode'), app_id):
                return self.answer(1, 'invalid requestCode')
            self.answer(0, 'success', {'userToken': secrets.token_hex(16), 'expiresIn': EXPIRES_IN})
        else:
            self.send_error(404)

    def answer(self, code, msg, data=None):
        out = json.dumps({'code': code, 'msg': msg, 'data': data}).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json;charset=utf-8')
        self.send_header('Content-Length', str(len(out)))
        self.end_headers()
        self.wfile.write(out)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
