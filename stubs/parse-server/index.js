// Stand-in for the hosted Parse service the app was written for, which is gone: the open-source
// parse-server on a local PostgreSQL, bound to 127.0.0.1:1337 at /parse. It defines the Comic
// class, loads comics.json when that class is empty, and serves the sample images at /images.
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';

const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const port = 1337;
const serverURL = `http://127.0.0.1:${port}/parse`;
const appId = 'YOUR_PARSE_APPLICATION_ID';
const masterKey = process.env.PARSE_MASTER_KEY || 'stand-in-master-key';

const readable = { '*': true };
const server = new ParseServer({
  databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/parse',
  appId,
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey,
  serverURL,
  allowClientClassCreation: false,
  schema: {
    definitions: [{
      className: 'Comic',
      fields: {
        externalId: { type: 'String' },
        title: { type: 'String' },
        url: { type: 'String' },
        imageUrl: { type: 'String' },
        publishOn: { type: 'Number' },
      },
      classLevelPermissions: {
        find: readable, count: readable, get: readable,
        create: {}, update: {}, delete: {}, addField: {}, protectedFields: {},
      },
    }],
  },
});

async function loadSampleComics() {
  const headers = { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': 'application/json' };
  // A find, not a count: on PostgreSQL a count without a query is only the planner's estimate.
  const existing = await fetch(`${serverURL}/classes/Comic?limit=1`, { headers }).then((r) => r.json());
  if (existing.results.length > 0) return;
  for (const comic of require('./comics.json')) {
    await fetch(`${serverURL}/classes/Comic`, { method: 'POST', headers, body: JSON.stringify(comic) });
  }
}

server.start().then(() => {
  const app = express();
  app.use('/images', express.static(path.join(__dirname, 'images')));
  app.use('/parse', server.app);
  app.listen(port, '127.0.0.1', () => loadSampleComics().then(() => console.log(`ready on ${serverURL}`)));
});
