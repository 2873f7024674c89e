#!/usr/bin/env python3
"""Stand-in for the SMS gateway (not the real service), for development and tests.

Takes the form POST that SendSmsOperationEnum.SMS1 sends (user, phone, content, sign, sendTime),
checks sign = md5(user + password + phone + content) against its own user and password (those of
application.properties), records each accepted message as a line on standard output and in the
file named on the command line, and answers JSON: code 0 on success, 1 on a bad sign.
Usage: python3 stubs/sms_gateway.py [record-file] [port]
"""
import hashlib
import json
import sys
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import parse_qs

USER, PASSWORD = 'opac', 'opac-sms-secret'
RECORD = sys.argv[1] if len(sys.argv) > 1 else None
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 8091


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8')
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        user, phone, content = form.get('user', ''), form.get('phone', ''), form.get('content', '')
        expected = hashlib.md5((USER + PASSWORD + phone + content).encode('utf-8')).hexdigest()
        if user != USER or form.get('sign') != expected:
            return self.answer({'code': 1, 'msg': 'sign error'})
        line = 'SMS to %s: %s' % (phone, content)
        print(line, flush=True)
        if RECORD:
            with open(RECORD, 'a', encoding='utf-8') as f:
                f.write(line + '\n')
        self.answer({'code': 0, 'msg': 'success'})

    def answer(self, result):
        data = json.dumps(result, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json;charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
