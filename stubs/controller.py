#!/usr/bin/env python3
"""Stand-in for the Wi-Fi LED sign's controller card, for running and testing the app here.

A small TCP server that speaks the card's protocol as the app's code uses it (commands framed
AA 55 AA 55 00 00 <cmd...> 04), keeps what it is told in a state folder and answers from it.
Start:  python3 stubs/controller.py --port 25622 --host 127.0.0.1 [--state DIR]
State folder: state.json (settings), program.bin (the data.bin last uploaded), firmware.bin.
Card password (none by default; 77 sets it with the Wi-Fi password, or --card-password): every
command is then answered with the 9-byte challenge until that client host gives it (81 or 74);
the host stays unlocked for --unlock-seconds after each command, since the app sends the
password and the repeated command on new connections.
Python 3 standard library only.
"""
import argparse, json, os, socket, socketserver, tempfile, threading, time

HEAD = b'\xaa\x55\xaa\x55\x00\x00'
DONE = b'\x88'
DEFAULTS = {
    'power': 'on', 'brightness': 255, 'frame_rate': 0, 'clock': None, 'test_mode': 0,
    'wifi_name': 'RHX-LED', 'wifi_password': '12345678', 'card_password': '',
    'screen': None, 'timer': None, 'tune': 100, 'tune_max': 305, 'tune_saved': 100,
    'model': 0x9B, 'version': [0x11, 0x05], 'program_bytes': 0, 'firmware_bytes': 0,
}
SETTINGS = ('power', 'brightness', 'frame_rate', 'test_mode', 'wifi_name', 'wifi_password',
            'card_password', 'screen', 'timer', 'tune', 'tune_saved')


class Card:
    """The card's memory: settings in state.json, program and firmware as files."""

    def __init__(self, folder, unlock_seconds):
        self.folder, self.unlock_seconds = folder, unlock_seconds
        os.makedirs(folder, exist_ok=True)
        self.lock = threading.RLock()
        self.unlocked = {}  # client host -> time of its last command after the right password
        self.state = dict(DEFAULTS)
        path = self.path('state.json')
        if os.path.exists(path):
            with open(path) as f:
                self.state.update(json.load(f))

    def path(self, name):
        return os.path.join(self.folder, name)

    def set(self, **changes):
        with self.lock:
            self.state.update(changes)
            with open(self.path('state.json.tmp'), 'w') as f:
                json.dump(self.state, f, indent=1)
            os.replace(self.path('state.json.tmp'), self.path('state.json'))

    def memory(self):
        # Card address a holds byte a+1 of data.bin: the file stores its offsets as position - 1.
        try:
            with open(self.path('program.bin'), 'rb') as f:
                return f.read()[1:]
        except FileNotFoundError:
            return b''

    def locked(self, host):
        if not self.state['card_password'].rstrip('~'):
            return False
        seen = self.unlocked.get(host)
        if seen is None or time.time() - seen > self.unlock_seconds:
            self.unlocked.pop(host, None)
            return True
        self.unlocked[host] = time.time()
        return False

    def params(self):
        """12-byte parameter block: width height colour OE dataOE scancode roworder model ver."""
        s, tail = self.state['screen'], [self.state['model']] + self.state['version']
        if s is None:  # never configured: first three bytes FF tell the app to keep its own
            return bytes([0xFF] * 4 + [0] * 5 + tail)
        return bytes([s['width'] >> 8, s['width'] & 255, s['height'] >> 8, s['height'] & 255,
                      s['colour'], s['oe'], s['data_oe'], s['type'], s['row_order']] + tail)


def status(code):
    """9-byte password frame: byte 6 = 0x51, byte 7 = A0 (send it), A1 (resend), A3 (wrong)."""
    return HEAD + bytes([0x51, code, 0x04])


def read_reply(addr, data):
    """Reply to AC 01: A5 00 5A, address (4), length (4), data, sum (4), A5 00 A5 00 AC 01 88 04."""
    return (b'\xa5\x00\x5a' + addr.to_bytes(4, 'big') + len(data).to_bytes(4, 'big') + data
            + (sum(data) & 0xFFFFFFFF).to_bytes(4, 'big') + b'\xa5\x00\xa5\x00\xac\x01\x88\x04')


def body_length(buf):
    """Bytes of <cmd...> in the frame at buf (None: need more bytes, 0: unknown command)."""
    if len(buf) < 8:
        return None
    cmd, arg = buf[6], buf[7]
    if cmd in (0x08, 0x09, 0x82, 0x70):
        return 1
    if cmd in (0x0A, 0x86, 0x87, 0x98, 0x7B):
        return 2
    return {0x07: 8, 0x0D: 10, 0xAC: 10, 0x80: 2 + arg, 0x77: 2 + arg, 0x81: 2 + arg,
            0x74: 2 + arg, 0x97: 129 if arg == 0x08 else 2, 0x78: 1 if arg == 0x04 else 3}.get(cmd, 0)


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        self.card, self.host = self.server.card, self.client_address[0]
        self.request.settimeout(60)
        self.buf, self.upload, self.firmware = b'', None, None
        try:
            while True:
                try:
                    data = self.request.recv(65536)
                except socket.timeout:
                    break
                if not data:
                    break
                if self.firmware:
                    self.firmware.write(data)
                    continue
                self.buf += data
                self.work()
        finally:
            if self.firmware:
                size = self.firmware.tell()
                self.firmware.close()
                self.card.set(firmware_bytes=size, firmware_received=time.ctime())
                print('firmware: %d bytes kept in firmware.bin' % size, flush=True)

    def send(self, reply, what):
        shown = reply[:24].hex(' ') + (' ... (%d bytes)' % len(reply) if len(reply) > 24 else '')
        print('%s %s -> %s' % (self.host, what[:80], shown or '(no reply)'), flush=True)
        if reply:
            try:
                self.request.sendall(reply)
            except OSError:
                pass

    def work(self):
        while self.buf:
            if self.firmware:
                self.buf = self.firmware.write(self.buf) and b''
                return
            if self.upload is not None:  # program data after the card said 03
                size = self.upload or (int.from_bytes(self.buf[:3], 'big') + 15 if len(self.buf) >= 3 else 0)
                if not size or len(self.buf) < size:
                    return
                with open(self.card.path('program.bin'), 'wb') as f:
                    f.write(self.buf[:size])
                self.card.set(program_bytes=size, program_received=time.ctime())
                self.buf, self.upload = self.buf[size:], None
                self.send(DONE, 'program data %d bytes' % size)
                continue
            known = None
            if self.buf[0] == 0xF0:  # upload key from buildKey: F0, data.bin length in 8 nibbles, 78
                if len(self.buf) < 17:
                    return
                known = sum((b & 15) << 4 * (8 - i) for i, b in enumerate(self.buf[1:9], 1))
                self.buf = self.buf[9:]
            if not HEAD.startswith(self.buf[:6]):
                junk = len(self.buf) - len(self.buf[1:].lstrip(bytes(set(range(256)) - {0xAA, 0xF0})))
                self.send(b'', 'skipped %d bytes' % junk)
                self.buf = self.buf[junk:]
                continue
            n = body_length(self.buf)
            if n is None or len(self.buf) < 7 + n:
                return
            if n == 0 or self.buf[6 + n] != 0x04:
                self.send(b'', 'unknown %s' % self.buf.hex(' '))
                self.buf = b''
                return
            body, self.buf = self.buf[6:6 + n], self.buf[7 + n:]
            with self.card.lock:
                reply = self.command(body, known)
            self.send(reply or b'', body.hex(' '))

    def command(self, body, known):
        card, s = self.card, self.card.state
        cmd = body[0]
        if cmd in (0x81, 0x74):  # card password: 81 len pwd (74 from the app's password dialog)
            given = body[2:].decode('latin-1').rstrip('~')
            if not card.locked(self.host):
                return DONE
            if given != s['card_password'].rstrip('~'):
                return status(0xA3)
            card.unlocked[self.host] = time.time()
            return status(0xA1)
        if card.locked(self.host):
            return status(0xA0)
        if cmd == 0x82:
            return card.params()
        if cmd == 0xAC:  # read card memory: AC 01 address(4) length(4)
            addr, size = int.from_bytes(body[2:6], 'big'), int.from_bytes(body[6:10], 'big')
            data = card.memory()[addr:addr + size]
            return read_reply(addr, data + bytes(size - len(data)))
        if cmd == 0x78 and len(body) == 1:  # program upload; the data follows the 03
            self.upload = known or 0
            return b'\x03'
        if cmd == 0x70:  # firmware update; ROM.bin follows the 04 until the client goes
            self.firmware = open(card.path('firmware.bin'), 'wb')
            self.request.settimeout(5)  # the app never closes this connection itself
            return b'\x04'
        if cmd == 0x87:  # fine-tune query: max and current, each + 50 by the app's reckoning
            return s['tune_max'].to_bytes(2, 'big') + s['tune'].to_bytes(2, 'big')
        if cmd == 0x78:
            card.set(tune=body[1] * 256 + body[2])
        elif cmd == 0x7B:
            card.set(tune_saved=s['tune'])
        elif cmd == 0x08:  # power on; also ends a screen test
            card.set(power='on', test_mode=0)
        elif cmd == 0x09:
            card.set(power='off')
        elif cmd == 0x07:
            ss, mm, hh, dd, mo, wd, yy = body[1:8]
            card.set(clock='20%02d-%02d-%02d %02d:%02d:%02d weekday %d' % (yy, mo, dd, hh, mm, ss, wd),
                     clock_set_at=time.ctime())
        elif cmd == 0x0A:
            card.set(brightness=body[1])
        elif cmd == 0x86:
            card.set(frame_rate=body[1])
        elif cmd == 0x80:
            card.set(wifi_name=body[2:].decode('latin-1'))
        elif cmd == 0x77:  # Wi-Fi password; the app pairs with the same password, so it locks too
            pwd = body[2:].decode('latin-1')
            card.set(wifi_password=pwd, card_password=pwd)
            card.unlocked[self.host] = time.time()
        elif cmd == 0x0D:  # timed power: on/off hour and minute of timer 1, then timer 2 (00:00 when unused)
            t = ['%02d:%02d' % (body[i], body[i + 1]) for i in range(1, 9, 2)]
            card.set(timer={'on1': t[0], 'off1': t[1], 'on2': t[2], 'off2': t[3]})
        elif cmd == 0x97 and body[1] == 0x08:  # screen settings: type+1 w(2) h(2) OE dataOE colour
            b = body
            card.set(screen={'type': b[2] - 1, 'width': b[3] * 256 + b[4], 'height': b[5] * 256 + b[6],
                             'oe': b[7], 'data_oe': b[8], 'colour': b[9], 'row_order': b[10],
                             'raw': b.hex()}, test_mode=0)
        elif cmd == 0x97:
            card.set(test_mode=body[1])
        elif cmd == 0x98 and body[1] == 0xA5:  # initialise: settings back to factory values
            card.set(**{k: DEFAULTS[k] for k in SETTINGS})
            card.unlocked.clear()
        else:
            return None
        return DONE


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument('--host', default='127.0.0.1')
    p.add_argument('--port', type=int, default=25622)
    p.add_argument('--state', default=os.path.join(tempfile.gettempdir(), 'led-controller-state'),
                   help='folder for state.json, program.bin, firmware.bin')
    p.add_argument('--card-password', help='set the card password (empty: none) and keep it')
    p.add_argument('--unlock-seconds', type=float, default=30,
                   help='how long a client stays unlocked after the right password')
    a = p.parse_args()
    card = Card(a.state, a.unlock_seconds)
    if a.card_password is not None:
        card.set(card_password=a.card_password)
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    socketserver.ThreadingTCPServer.daemon_threads = True
    server = socketserver.ThreadingTCPServer((a.host, a.port), Handler)
    server.card = card
    print('LED controller stand-in on %s:%d, state in %s' % (a.host, a.port, a.state), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
